/*
 * Connects a splash SDK to BaseSplashPlatform. Call preload before show, because show does nothing
 * while no activity is stored. SDK callbacks become SplashAdListener calls and ReportHelper
 * events, all tagged with the app block id. A five-second main-thread fallback dismisses the
 * splash unless the ad plays, closes or fails first.
 */
package com.talvetro.ad.splash.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talvetro.ad.business.network.ReportHelper;
import com.talvetro.ad.common.utils.LogUtil;
import com.talvetro.ad.splash.SplashAdListener;

import org.lorrilio.adcore.ads.LorrilioController;
import org.lorrilio.ads.LorrilioAdListener;
import org.lorrilio.ads.LorrilioSplashView;

/**
 * Splash adapter for the Lorrilio SDK. preload only records ids and starts the SDK; show creates
 * the view and sends the report events.
 */
public class InnotechSplash extends BaseSplashPlatform {

	public static final String CLASS_NAME = "org.lorrilio.ads.LorrilioSplashView";
	public static final String NAME = "Innotech";
	private static final String TAG = "ValretixAds_" + NAME + "Splash";
	private final static String VERSION = "1.6";

	private Context mContext;
	private String mAppkey;
	/**
	 * Starts at 0 and becomes 2 the first time preload gets a non-empty block id; nothing here
	 * resets it.
	 */
	private int mStatusCode = 0;
	private SplashAdListener mSplashAdListener;
	private Activity mActivity;
	/**
	 * Both ids default to empty. mBlockId goes to the SDK view, and mAppBlockId tags every report.
	 */
	private String mBlockId = "";
	private String mAppBlockId = "";
	/**
	 * Bound to the main looper, so the fallback runs on the UI thread.
	 * removeCallbacksAndMessages(null) cancels every pending task on this handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void preload(Activity pActivity, String pAppKey, String pAppSecret, String pBlockId, String pAppBlokId, SplashAdListener pAdListener) {
		LogUtil.v(TAG, NAME + "_Splash preload");
		// Each call with another activity stores it, so show uses the latest activity.
		if (mActivity != pActivity){
			mActivity = pActivity;
			mContext = pActivity.getApplicationContext();
		}
		// An empty key keeps the earlier one, so repeated preloads retain the last non-empty
		// value; the app block id and listener below follow the same rule.
		if (!TextUtils.isEmpty(pAppKey)){
			mAppkey = pAppKey;
		}
		if (!TextUtils.isEmpty(pBlockId)){
			mBlockId = pBlockId;
			LogUtil.d(TAG, "BlockId-->" + pBlockId);
			if (!TextUtils.isEmpty(pAppBlokId)){
				mAppBlockId = pAppBlokId;
			}
			if (pAdListener != null){
				mSplashAdListener = pAdListener;
			}

			// 预加载初始化
			mStatusCode = 2;
			// The SDK is initialized with the activity itself, not the stored application context.
			LorrilioController.init(pActivity, false);
		} else if (pAdListener != null){
			pAdListener.onAdFailure(NAME + " blockId is empty");
		}
	}

	@Override
	public void show(final ViewGroup pContainer, String pBlockId, String pAppBlokId) {
		// pBlockId is ignored; the view uses the mBlockId that preload stored.
		LogUtil.v(TAG, NAME + "_Splash show: " + mAppkey + " " + mBlockId + " " + pAppBlokId);
		if (mActivity != null){
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Events 03 and 14 are reported, in that order, before the SDK view is
					// created.
					ReportHelper.Builder build = new ReportHelper.Builder().setEventType("03")
							.setDspId(NAME)
							.setDspVersion(VERSION)
							.setBlockId(mAppBlockId);
					ReportHelper.getInstance().reportSplash(build);
					build = new ReportHelper.Builder().setEventType("14")
							.setDspId(NAME)
							.setDspVersion(VERSION)
							.setBlockId(mAppBlockId);
					ReportHelper.getInstance().reportSplash(build);
					new LorrilioSplashView(mActivity, mBlockId, pContainer, new LorrilioAdListener() {
						@Override
						public void onNoAd() {
							LogUtil.v(TAG, "onNoAd");
							// Cancelling the fallback first means onAdFailure is not followed by a
							// timed onAdDismissed.
							mHandler.removeCallbacksAndMessages(null);
							if (mSplashAdListener != null){
								mSplashAdListener.onAdFailure(NAME + " onNoAd");
							}
						}

						@Override
						public void onAdTimeout() {
							// A timeout only logs, so the pending fallback is what later dismisses
							// the splash.
							LogUtil.v(TAG, "onAdTimeout");
						}

						@Override
						public void onLoadAdFailed() {
							LogUtil.v(TAG, "onLoadAdFailed");
							mHandler.removeCallbacksAndMessages(null);
							if (mSplashAdListener != null){
								mSplashAdListener.onAdFailure(NAME + " onLoadAdFailed");
							}
						}

						@Override
						public void onAdPlay() {
							LogUtil.v(TAG, "onAdPlay");
							mHandler.removeCallbacksAndMessages(null);
							// Playback reports event 05 before the listener hears onAdPresent.
							ReportHelper.Builder build = new ReportHelper.Builder().setEventType("05")
									.setDspId(NAME)
									.setDspVersion(VERSION)
									.setBlockId(mAppBlockId);
							ReportHelper.getInstance().reportSplash(build);


							if (mSplashAdListener != null){
								mSplashAdListener.onAdPresent();
							}
						}

						@Override
						public void onAdExposured() {
							LogUtil.v(TAG, "onAdExposured");
						}

						@Override
						public void onAdClicked() {
							LogUtil.v(TAG, "onAdClicked");
							ReportHelper.Builder build = new ReportHelper.Builder().setEventType("06")
									.setDspId(NAME)
									.setDspVersion(VERSION)
									.setBlockId(mAppBlockId);
							ReportHelper.getInstance().reportSplash(build);



							if (mSplashAdListener != null){
								mSplashAdListener.onAdClicked();
							}
						}

						@Override
						public void onAdClosed() {
							LogUtil.v(TAG, "onAdClosed");
							// Cancelling here keeps the fallback from sending a second
							// onAdDismissed after the one below.
							mHandler.removeCallbacksAndMessages(null);
							ReportHelper.Builder build = new ReportHelper.Builder().setEventType("07")
									.setDspId(NAME)
									.setDspVersion(VERSION)
									.setBlockId(mAppBlockId);
							ReportHelper.getInstance().reportSplash(build);
							if (mSplashAdListener != null){
								mSplashAdListener.onAdDismissed();
							}
						}

						@Override
						public void onAdPreDraw() {
							LogUtil.v(TAG, "onAdPreDraw");
							// Pre-draw only reports event 04; the listener is not told.
							ReportHelper.Builder build = new ReportHelper.Builder().setEventType("04")
									.setDspId(NAME)
									.setDspVersion(VERSION)
									.setBlockId(mAppBlockId);
							ReportHelper.getInstance().reportSplash(build);

						}

						@Override
						public void onLandingPageOpened() {
							LogUtil.v(TAG, "onLandingPageOpened");
						}
					});
				}
			});
			// The task fires onAdDismissed on the main thread 5000 ms after show, unless the ad
			// plays, closes or fails first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.w(TAG, NAME + " shutdown abort");
					if (mSplashAdListener != null){
						mSplashAdListener.onAdDismissed();
					}
				}
			}, 1000 * 5);
		}
	}

	@Override
	public int getStatusCode(String pAppBlokId) {
		LogUtil.v(TAG, "getStatusCode: " + mStatusCode);
		// The same code is returned for any pAppBlokId, since this adapter keeps one status.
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
