/*
 * Wraps the Dianview interstitial for the aggregation layer. preload checks the app key and block
 * id, creates one InterstitialAd on the UI thread with an inner listener, and loads it; later
 * preloads reload the same ad object. Readiness is held in isCacheReady, which either the
 * onAdReady callback or a getStatusCode poll of isAdReady can set. show displays only while the
 * flag is set and clears it at once. Every step posts a ReportHelper report and forwards to the
 * aggregation listener, and the cache-ready report ("04") is guarded by the flag so that it is
 * posted once per ready cycle.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianjoy.video.InterstitialAd;
import com.dianjoy.video.InterstitialAdListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

public class DianviewInterstitial extends BasePlatform {

	private static final String TAG = "ValretixAds_DianviewInterstitial";
	
	public static final String CLASS_NAME = "com.dianjoy.video.InterstitialAd";

	/**
	 * Created on the first successful preload with that call's activity, app key and block id,
	 * then reused by every later preload and show.
	 */
	private InterstitialAd mInterstitialAd;
	private DianviewInterstitialListener mDianviewListener;
	private Context mContext;
	private String mBlockId;
	/**
	 * 0 until a valid preload, 1 while loading, 2 once a poll finds the ad ready, 3 on show or
	 * presentation, and 4 after a load failure.
	 */
	private int mStatusCode;
	private Activity mActivity;
	private InterstitialNordeZoEventListener mAdEventListener;

	private String mOurBlockId = "";

	/**
	 * Shared by the poll, the ready and present callbacks and show; show and onAdPresent clear it.
	 */
	private boolean isCacheReady = false;

	@Override
	public int getStatusCode(final String ourBlockId) {
		// Before the ad object exists, this returns the stored status unchanged, which is 0 if no
		// preload has passed validation.
		if (mInterstitialAd != null) {
			boolean canShow = mInterstitialAd.isAdReady();
			Log.i(TAG, "getStatusCode canShow-->" + canShow);
			if (canShow) {
				// Report cache-ready only on the first time the ad is seen as ready
				if (!isCacheReady) {
					// onAdReady also posts it and sets the flag, so if that callback ran first
					// this report is not posted again.
					Log.i(TAG,"DianView AnalysisBuilder CACHE_READY");
					ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("04")
							.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
							.setSdkVersion(NordeZoConfiguration.sdk_version);
					ReportHelper.getInstance().postReport(builder);
				}
				// Status 2 is set only by this poll, never by the onAdReady callback.
				mStatusCode = 2;
				isCacheReady = true;
			}
		}
		return mStatusCode;
	}

	@Override
	public void preload(final Activity pActivity, final String pAppkey, final String pBlockId, String appSecret,
			String ourBlockId, InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
		// These fields are stored before the checks below, so a preload that is rejected still
		// replaces the activity, context and block ids.
		mActivity = pActivity;
		mContext = pActivity.getApplicationContext();
		mBlockId = pBlockId;
		if (!TextUtils.isEmpty(ourBlockId)) {
			mOurBlockId = ourBlockId;
		}
		Log.i(TAG, "preload appkey-->" + pAppkey);
		Log.i(TAG, "preload blockId-->" + pBlockId);
		// A missing app key or block id returns with no report and no status change.
		if (TextUtils.isEmpty(pAppkey)) {
			Log.e(TAG, "Dianview appkey must not be null");
			return;
		}
		if (TextUtils.isEmpty(pBlockId)) {
			Log.e(TAG, "Dianview blockId must not be null");
			return;
		}
		mAdEventListener = interstitialNordeZoEventListener;
		mStatusCode = 1;
		// An empty ourBlockId keeps the id from an earlier preload or show.
		ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("03")
				.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
				.setSdkVersion(NordeZoConfiguration.sdk_version);
		ReportHelper.getInstance().postReport(builder);
		// Only the first preload builds the ad on the UI thread; later calls reload the existing
		// object from the calling thread.
		if (mInterstitialAd == null) {
			pActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mInterstitialAd = new InterstitialAd(pActivity, pAppkey, pBlockId);
					mDianviewListener = new DianviewInterstitialListener();
					mInterstitialAd.setAdListener(mDianviewListener);
					mInterstitialAd.loadAd();

				}
			});
		} else {
			mInterstitialAd.loadAd();
		}
	}

	@Override
	public void show(final Activity pActivity, String pBlockId, String pOurBlockId) {
		// Unlike preload, show stores the id even when it is empty.
		mOurBlockId = pOurBlockId;
		if (mDianviewListener == null) {
			mDianviewListener = new DianviewInterstitialListener();
		}
		Log.i(TAG, "Dianview show isCacheReady-->" + isCacheReady);
		// Clearing the flag first means a second show before the next ready event only logs an
		// error.
		if (isCacheReady) {
			isCacheReady = false;
			mStatusCode = 3;
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("14")
							.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
							.setSdkVersion(NordeZoConfiguration.sdk_version);
					ReportHelper.getInstance().postReport(builder);
					// mInterstitialAd is set here, because the flag becomes true only through a
					// poll on an existing ad or through the listener attached to it.
					mInterstitialAd.showAd(pActivity);
				}
			});
		} else {
			Log.e(TAG, "Dianview is not fetch");
		}
	}

	/**
	 * Each callback reports with the current mOurBlockId and passes mActivity, the activity of the
	 * latest preload.
	 */
	private class DianviewInterstitialListener implements InterstitialAdListener {

		@Override
		public void onAdReady() {
			Log.d(TAG, "Dianview Interstitial onAdReady");
			// The report is posted here unless a getStatusCode poll already posted it. The status
			// becomes 2 on the next poll.
			if (!isCacheReady) {
				ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("04")
						.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
						.setSdkVersion(NordeZoConfiguration.sdk_version);
				ReportHelper.getInstance().postReport(builder);
			}
			isCacheReady = true;
			if (mAdEventListener != null) {
				mAdEventListener.onCacheReady(mActivity, mOurBlockId);
			}
		}

		@Override
		public void onAdPresent() {
			Log.d(TAG, "Dianview Interstitial onAdPresent");
			mStatusCode = 3;
			ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("05")
					.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
					.setSdkVersion(NordeZoConfiguration.sdk_version);
			ReportHelper.getInstance().postReport(builder);
			if (mAdEventListener != null) {
				mAdEventListener.onAdShow(mActivity, mOurBlockId, "Dianview");
			}
			// Clearing the flag lets a later poll or ready event post a fresh cache-ready report
			// for the next ad.
			isCacheReady = false;
		}

		@Override
		public void onAdClick() {
			Log.d(TAG, "Dianview Interstitial onAdClick");
			ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("06")
					.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
					.setSdkVersion(NordeZoConfiguration.sdk_version);
			ReportHelper.getInstance().postReport(builder);
			if (mAdEventListener != null) {
				mAdEventListener.onAdClick(mActivity, mOurBlockId);
			}
		}

		@Override
		public void onAdDismissed() {
			Log.d(TAG, "Dianview Interstitial onAdDismissed");
			ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("07")
					.setDspId("Dianview").setDspVersion("1.3.0").setBlockId(mOurBlockId)
					.setSdkVersion(NordeZoConfiguration.sdk_version);
			ReportHelper.getInstance().postReport(builder);
			if (mAdEventListener != null) {
				mAdEventListener.onAdClose(mActivity, mOurBlockId);
			}
		}

		@Override
		public void onAdFailed(String msg) {
			Log.d(TAG, "Dianview Interstitial onAdFailed：" + msg);
			// Failure sets status 4 and posts no report; isCacheReady keeps its value.
			mStatusCode = 4;
			if (mAdEventListener != null) {
				mAdEventListener.onAdFailed(mActivity, mOurBlockId);
			}
		}

	}
}
