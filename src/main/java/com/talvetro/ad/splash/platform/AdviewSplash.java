/*
 * Adapts the AdSpreadBIDView splash SDK to the BaseSplashPlatform contract. preload only records
 * the activity, app key, our block id and listener and sets the status, while show does all SDK
 * work on the UI thread. show builds the ad view inside the caller's container and routes its
 * callbacks both to ReportHelper, tagging each event with NAME and VERSION, and to the shared
 * SplashAdListener. preload must run before show, because show does nothing while no activity is
 * stored.
 */
package com.talvetro.ad.splash.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvetro.ad.business.network.ReportHelper;
import com.talvetro.ad.common.utils.LogUtil;
import com.talvetro.ad.splash.SplashAdListener;
import com.jalnotra.adbid.AdSpreadBIDView;
import com.jalnotra.interfaces.OnAdViewListener;

public class AdviewSplash extends BaseSplashPlatform {
	private final static String TAG = "ValretixAds_AdviewSplash";
	public static final String NAME = "Adview";
	public static final String VERSION = "3.4.2";
    public static final String CLASS_NAME = "com.jalnotra.adbid.AdSpreadBIDView";

	/**
	 * Set only by the first preload; later calls with another activity keep this one, and show
	 * uses it both for the UI thread and for the SDK view.
	 */
	private Activity mActivity;
	private Context mContext;
	private SplashAdListener mSplashAdListener;
	private AdSpreadBIDView mAdSpreadBIDView;
	/**
	 * Starts at 0 and becomes 2 on every preload call, whatever its arguments; getStatusCode
	 * returns it unchanged.
	 */
	private int mStatusCode = 0;
    /**
     * Attached only to the click and display reports; an empty or null pAppBlokId keeps the
     * previous value, which starts as the empty string.
     */
    private String mOurBlockId = "";

	private String mAppkey;

	@Override
	public void preload(Activity pActivity, String pAppKey,
			String pAppSecret, String pBlockId, String pAppBlokId,
            SplashAdListener pSplashAdListener) {
		LogUtil.v(TAG, "Adview_Splash preload: " + pAppKey + " " + pAppBlokId);

		if (mActivity == null) {
			mActivity = pActivity;
			mContext = mActivity.getApplicationContext();
		}

		// An empty key leaves the key from an earlier preload in place, or null if there was none,
		// and show passes that value to the SDK view.
		if (!TextUtils.isEmpty(pAppKey)) {
			mAppkey = pAppKey;
		}

        if (!TextUtils.isEmpty(pAppBlokId)) {
            mOurBlockId = pAppBlokId;
        }

		mSplashAdListener = pSplashAdListener;

        mStatusCode = 2;
	}

	@Override
	public void show(final ViewGroup pContainer, String blockId, String pAppBlockId) {
        LogUtil.v(TAG, "Adview_Splash show: " + pAppBlockId);
		// Without a prior preload there is no activity, so show returns silently and no listener
		// callback ever fires.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// These two reports go out before the view exists, so they are sent on every
					// show even if the SDK later fails.
					ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
					ReportHelper.getInstance().reportSplash(builder);

					builder=new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION);
					ReportHelper.getInstance().reportSplash(builder);


					mAdSpreadBIDView = new AdSpreadBIDView(mActivity,
							mAppkey, pContainer);
					mAdSpreadBIDView.setSpreadNotifyType(1);
					mAdSpreadBIDView.setOnAdSpreadListener(new OnAdViewListener() {
						public void onAdClicked(View arg0) {
							LogUtil.v(TAG, "onAdClicked");
                            ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("06").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
						}

						public void onAdDisplayed(View arg0) {
							 LogUtil.v(TAG, "onAdDisplayed");
                            ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
						}

						// The listener hears onAdPresent as soon as the ad is received, before
						// onAdDisplayed. A failed receive sends no report, only onAdFailure with
						// the SDK's reason.
						public void onAdRecieved(View arg0) {
							 LogUtil.v(TAG, "onAdRecieved");

                            ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);

                            if (null != mSplashAdListener) {
								mSplashAdListener.onAdPresent();
							}
						}

						public void onAdRecieveFailed(View arg0, String reason) {
							LogUtil.v(TAG, "onAdRecieveFailed: " + reason);
							if (null != mSplashAdListener) {
								mSplashAdListener.onAdFailure(reason);
							}
						}

						// This and the next two close callbacks all send the same report and call
						// onAdDismissed, so each of the three close paths ends the splash for the
						// listener.
						public void onAdClosedAd(View arg0) {
							LogUtil.v(TAG, "onAdClosedAd");
							ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
							ReportHelper.getInstance().reportSplash(builder);

							if (null != mSplashAdListener) {
								mSplashAdListener.onAdDismissed();
							}
						}

						@Override
						public void onAdSpreadPrepareClosed() {
							LogUtil.v(TAG, "onAdSpreadPrepareClosed");
							ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
							ReportHelper.getInstance().reportSplash(builder);

							if (null != mSplashAdListener) {
								mSplashAdListener.onAdDismissed();
							}
						}

						@Override
						public void onAdClosedByUser() {
							LogUtil.v(TAG, "onAdClosedByUser");
							ReportHelper.Builder builder=new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
							ReportHelper.getInstance().reportSplash(builder);

							if (null != mSplashAdListener) {
								mSplashAdListener.onAdDismissed();
							}
						}

						@Override
						public void onAdNotifyCustomCallback(ViewGroup arg0,
								int arg1, int arg2) {
							LogUtil.v(TAG, "onAdNotifyCustomCallback");
						}
					});
				}
			});
		}
	}

	/**
	 * The block id argument is ignored; one status covers every block.
	 */
	@Override
	public int getStatusCode(String pGameBlockId) {
		LogUtil.v(TAG, "getStatusCode: " + mStatusCode);
		return mStatusCode;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestory() {

	}
}
