/*
 * Wraps the AppLovin interstitial for the aggregation layer. preload checks that the SDK class is
 * present, then on the UI thread posts a report, binds an interstitial dialog with display and
 * click listeners to the calling activity, and asks the ad service for the next interstitial. show
 * renders the stored ad through that dialog. Each lifecycle step posts a ReportHelper report with
 * its own event type: "03" load requested, "04" received, "05" displayed, "06" clicked, "07"
 * hidden and "14" show requested. It also forwards the step to the aggregation listener, and it
 * moves statusCode, which getStatusCode returns.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

public class ApplovinInterstitial extends BasePlatform {

	private static final String TAG = "ValretixAds_ApplovinInterstitial";
	
	public static final String CLASS_NAME = "com.applovin.sdk.AppLovinSdk";

	/**
	 * Set in this class to 0 before any load, 1 while a request is pending, 2 once an ad is
	 * received, 3 once displayed and 4 after a load failure.
	 */
	private int statusCode = 0;

	/**
	 * Bound to mActivity, and replaced whenever preload is called from a different activity.
	 */
	private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = null;

	private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;

	private AppLovinSdk mAppLovinSdk = null;
	/**
	 * The most recently received ad; show renders it only when it and the dialog are both
	 * non-null.
	 */
	private AppLovinAd mAppLovinAd = null;

	private Context mContext;
	private Activity mActivity;

	/**
	 * Block id put on every report and listener call; a later empty id leaves the earlier value in
	 * place.
	 */
	private String mOurBlockId = "";

	public ApplovinInterstitial() {
	}

	@Override
	public int getStatusCode(String ourBlockId) {
		Log.i(TAG, "Applovin getStatusCode: " + statusCode);
		return statusCode;
	}

	@Override
	public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId,
			final InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
		// Skip when the AppLovin SDK is not on the classpath
		try {
			// A missing SDK class makes forName throw, and the catch below then returns before any
			// report or load.
			Class adViewClass = Class.forName("com.applovin.adview.AppLovinInterstitialAdDialog");
			if(adViewClass==null){
				return;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
		Log.i(TAG, "Applovin preload: " + activity + " " + appKey + " " + blockId + " " + ourBlockId);

		if (!TextUtils.isEmpty(ourBlockId)) {
			mOurBlockId = ourBlockId;
		}
		// The report, dialog creation and load request all run on the activity's UI thread, so the
		// fields below are written there.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("03")
						.setDspId("Applovin").setDspVersion("7.3.1").setBlockId(mOurBlockId)
						.setSdkVersion(NordeZoConfiguration.sdk_version);
				ReportHelper.getInstance().postReport(builder);

				// The field is overwritten on each preload, and the dialog callbacks read it when
				// they fire, so they call the newest listener.
				mInterstitialNordeZoEventListener = interstitialNordeZoEventListener;
				mContext = activity.getApplicationContext();
				// Fetched once and reused; the load request below looks the instance up again with
				// the same context.
				if (mAppLovinSdk == null) {
					mAppLovinSdk = AppLovinSdk.getInstance(mContext);
				}
				
				// The dialog and its listeners are rebuilt when preload comes from another activity,
				// so they are bound to that activity and pass it to the aggregation listener.
				if (appLovinInterstitialAdDialog == null || mActivity != activity) {
					mActivity = activity;
					appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(mAppLovinSdk , activity);
					
					appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
					
					// Both display callbacks pass the activity captured when this dialog was
					// created, not a later one.
					public void adHidden(AppLovinAd ad) {
						Log.d(TAG, "adHidden");
						ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("07")
								.setDspId("Applovin").setDspVersion("7.3.1").setBlockId(mOurBlockId)
								.setSdkVersion(NordeZoConfiguration.sdk_version);
						ReportHelper.getInstance().postReport(builder);
						if (mInterstitialNordeZoEventListener != null) {
							mInterstitialNordeZoEventListener.onAdClose(activity, mOurBlockId);
						}
					}
					
					public void adDisplayed(AppLovinAd ad) {
						Log.d(TAG, "adDisplayed" );
						// statusCode becomes 3 when the ad is actually on screen, not when show is
						// called.
						statusCode = 3;
						ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("05")
								.setDspId("Applovin").setDspVersion("7.3.1").setBlockId(mOurBlockId)
								.setSdkVersion(NordeZoConfiguration.sdk_version);
						ReportHelper.getInstance().postReport(builder);
						if (mInterstitialNordeZoEventListener != null) {
							mInterstitialNordeZoEventListener.onAdShow(activity, mOurBlockId,"Applovin");
						}
					}
				});
				
				appLovinInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
					
					public void adClicked(AppLovinAd ad) {
						Log.d(TAG, "adClicked" );
						ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("06")
								.setDspId("Applovin").setDspVersion("7.3.1").setBlockId(mOurBlockId)
								.setSdkVersion(NordeZoConfiguration.sdk_version);
						ReportHelper.getInstance().postReport(builder);
						if (mInterstitialNordeZoEventListener != null) {
							mInterstitialNordeZoEventListener.onAdClick(activity, mOurBlockId);
						}
					}
				});
				}

				// Set before the request so that a poll between here and the callback sees a load
				// in progress.
				statusCode = 1;
				// Every preload issues a new request, even if an earlier ad is still stored, and a
				// received ad replaces mAppLovinAd.
				AppLovinSdk.getInstance(mContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,
						new AppLovinAdLoadListener() {

							@Override
							public void adReceived(AppLovinAd ad) {
								Log.d(TAG, "adReceived");
								statusCode = 2;
								mAppLovinAd = ad;
								ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
										.setEventType("04").setDspId("Applovin").setDspVersion("7.3.1")
										.setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
								ReportHelper.getInstance().postReport(builder);
								if (mInterstitialNordeZoEventListener != null) {
									interstitialNordeZoEventListener.onCacheReady(activity, mOurBlockId);
								}
							}

							@Override
							public void failedToReceiveAd(int errorCode) {
								Log.d(TAG, "failedToReceiveAd: " + errorCode);
								// A failure posts no report; it only sets status 4 and notifies
								// the listener.
								statusCode = 4;
								if (mInterstitialNordeZoEventListener != null) {
									mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
								}
							}
						});
			}
		});
	}

	@Override
	public void show(final Activity activity, String blockId, String ourBlockId) {
		Log.i(TAG, "Applovin show: " + activity + " " + blockId + " " + ourBlockId);

		if (!TextUtils.isEmpty(ourBlockId)) {
			mOurBlockId = ourBlockId;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no dialog or no received ad yet, show does nothing: no report, no render
				// and no callback.
				if(appLovinInterstitialAdDialog != null && mAppLovinAd!=null) {
					ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("14")
							.setDspId("Applovin").setDspVersion("7.3.1").setBlockId(mOurBlockId)
							.setSdkVersion(NordeZoConfiguration.sdk_version);
					ReportHelper.getInstance().postReport(builder);

					appLovinInterstitialAdDialog.showAndRender(mAppLovinAd);
				}
			}
		});
	}

}
