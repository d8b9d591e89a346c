/*
 * Wraps the AppLovin rewarded (incentivized) interstitial behind the BasePlatform contract.
 * preload checks that an SDK class can be loaded and initializes the SDK once. It keeps a single
 * interstitial and preloads it, with a load listener that sets statusCodes to 2 or 4 and notifies
 * the caller. show runs on the UI thread and, only when an ad is ready, displays it with playback,
 * display, click and reward listeners. The playback end stores fullyWatched in isReward, and
 * adHidden turns that into the reward flag for onVideoFinished before clearing it. statusCodes,
 * isReward and the block id are fields shared by all these callbacks.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.talvetro.ad.business.network.ReportHelper;

import java.util.Map;

public class ApplovinVideo extends BasePlatform {
    private static final String TAG = "ValretixAds_ApplovinVideo";
    public  static final String VERSION = "7.3.1";
    public static final  String NAME = "Applovin";

    /**
     * Loaded by name in preload only to test that the AppLovin SDK is on the classpath.
     */
    public static final String CLASS_NAME = "com.applovin.sdk.AppLovinAd";


    // 用于标识广告请求到哪一步，0:初始化 1:正在执行preload 2:preload完成 3:已经播放过 4:失败
    private int statusCodes = 0;

    private Context mContext;

    /**
     * Created on the first preload and reused by every later preload and show; show and adHidden
     * read its readiness.
     */
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;

    private  VideoEventListener mVideoEventListener;

    /**
     * Set when playback ends fully watched, then read and cleared when the ad is hidden. It decides
     * both the "08" report and the reward flag passed to onVideoFinished.
     */
    public boolean isReward = false;

    /**
     * Changed only by show when given a non-empty id, so load callbacks fired before the first
     * show pass an empty block id.
     */
    private  String mOurBlockId =  "";

    @Override
    public void preload(final Activity activity, String appkey,  String blockId, String appSecret, VideoEventListener videoEventListener) {
        //在这里使用反射来判断平台是否可用
        try {
            // If the class cannot be loaded, forName throws and preload returns after printing the
            // stack trace, without a status change or callback.
            final Class<?> applovinAd = Class.forName(CLASS_NAME);
            if (applovinAd == null) {
                Log.e(TAG,"Applovin is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Log.i(TAG,"Applovin preload: " + activity + " " + appkey + " " + blockId);

        // Only the first activity's application context is kept.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

         // A null listener argument keeps the previously stored listener instead of clearing it.
         if (videoEventListener != null) {
            mVideoEventListener = videoEventListener;
        }

        // 上报数据统计
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03").setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // The SDK is initialized and the interstitial created only once; later calls just preload
        // again on the same object.
        if (appLovinIncentivizedInterstitial == null) {
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        }

        // Set on every call with no early return, unlike a check for a preload already under way.
        statusCodes = 1;

        // The load callbacks capture this call's activity, so the caller is notified with the
        // preload activity, not the one later given to show.
        appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.d(TAG, "failedToReceiveAd: " + errorCode);

                // Status 4 only reports the failure; show does not read the status and checks the
                // SDK's readiness itself.
                statusCodes = 4;

                // 回调给外部
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(activity, mOurBlockId);
                }
            }

            @Override
            public void adReceived(AppLovinAd ad) {
                Log.d(TAG, "adReceived: " + ad);

                // Status 2 tells callers polling getStatusCode that show can now display the ad.
                statusCodes = 2;

                // 上报数据统计
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04").setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                // 回调给外部
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(activity, mOurBlockId);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {

        Log.i(TAG,"Applovin show: " + activity + " " + ourBlockId);

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // The readiness check and the show both run on the UI thread; if the interstitial is
        // missing or not ready, nothing is shown and no callback follows.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
                    // 上报数据统计
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    // The four listener arguments are, in order, reward, playback, display and
                    // click; the reward outcome comes from the playback listener.
                    appLovinIncentivizedInterstitial.show(
                            (Context) activity,
                            new AppLovinAdRewardListener() {
                                // All reward callbacks are empty, so reward verification by the
                                // SDK has no effect on the flag passed to onVideoFinished.
                                @Override
                                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                                }

                                @Override
                                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                                }

                                @Override
                                public void userRewardVerified(AppLovinAd ad, Map map) {
                                }

                                @Override
                                public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                                }

                                @Override
                                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                                }

                            },
                            new AppLovinAdVideoPlaybackListener() {
                                // Reports "07" whether or not the video was fully watched; the
                                // outcome is held in isReward until adHidden reads it.
                                @Override
                                public void videoPlaybackEnded(AppLovinAd ad,
                                                               double percentViewed, boolean fullyWatched) {
                                    Log.d(TAG, "videoPlaybackEnded: " + ad+"   "+ percentViewed + "   "+ fullyWatched);

                                    // 上报数据统计
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("07")
                                            .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                    // Set only when the SDK says the video was fully watched.
                                    isReward = fullyWatched;
                                }

                                @Override
                                public void videoPlaybackBegan(AppLovinAd ad) {
                                    Log.d(TAG, "videoPlaybackBegan: " + ad);

                                    // Status 3 marks playback under way, and the caller is told
                                    // which platform started the video.
                                    statusCodes = 3;

                                    // 上报数据统计
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("05")
                                            .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                    // 回调给外部
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoStarted(activity, mOurBlockId, NAME);
                                    }
                                }
                            },
                            new AppLovinAdDisplayListener() {
                                @Override
                                public void adHidden(AppLovinAd ad) {
                                    Log.d(TAG, "adHidden: " + ad);

                                    // If the SDK already reports another ad ready, status goes
                                    // back to 2 so the next show can proceed; otherwise it stays 3
                                    // until a later preload's load callback sets it again.
                                    if (appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
                                        statusCodes = 2;
                                    } else {
                                        statusCodes = 3;
                                    }

                                    // 回调给外部
                                    if (mVideoEventListener != null) {
                                        // The "08" report sits inside the listener check, so it is
                                        // sent only when a listener is set and the video was fully
                                        // watched.
                                        if (isReward) {
                                            // 上报数据统计
                                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                                    .setEventType("08")
                                                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                            ReportHelper.getInstance().reportVideo(builder);
                                        }
                                        // Example: fullyWatched true leads to an "08" report and
                                        // onVideoFinished(..., true); playback ended early sends
                                        // no "08" and passes false.
                                        mVideoEventListener.onVideoFinished(activity, mOurBlockId, isReward);
                                    }
                                    // Cleared even without a listener, so a hide that arrives with
                                    // no playback-end event for the next ad passes false.
                                    isReward = false;
                                }

                                @Override
                                public void adDisplayed(AppLovinAd ad) {
                                    Log.d(TAG, "adDisplayed: " + ad);
                                }
                            },
                            new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd ad) {
                                    // A click sends an "06" report and forwards onVideoClick with
                                    // the show activity.
                                    Log.d(TAG, "adClicked: " + ad);

                                    // 上报数据统计
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("06")
                                            .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                    // 回调给外部
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoClick(activity, mOurBlockId);
                                    }
                                }
                            }
                    );
                }
            }
        });
    }


    @Override
    public int getStatusCode() {
        // Logs each read, so polling callers add one log line per call.
        Log.i(TAG,"Applovin getStatusCode: " + statusCodes);
        return statusCodes;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        // Three platform permissions are declared: internet, external storage writes and network
        // state.
        return new String[]{"android.permission.INTERNET",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_NETWORK_STATE"
        };
    }

    @Override
    public boolean dependOnGoogleService() {
        // Reports that this platform needs Google services to be present.
        return true;
    }
}
