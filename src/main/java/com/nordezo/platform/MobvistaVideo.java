/*
 * Wraps a rewarded-video handler behind BasePlatform. preload stores the credentials and block id
 * and initializes the SDK only while a static flag in Config is unset. On the UI thread it then
 * either creates the handler with its listener and starts loading, or reuses the existing handler
 * to report ready or load again. The listener callbacks drive the shared statusCode, report events
 * through ReportHelper and forward each event to the VideoEventListener. show plays only when a
 * handler exists and the status is 2.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.Config;
import com.talvetro.ad.business.network.ReportHelper;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;

public class MobvistaVideo extends BasePlatform {

    private static final String TAG = "ValretixAd_MobvistaVideo";
    public static final String NAME = "Mobvista";
    public static final String VERSION = "8.3.3";
    public static final String CLASS_NAME = "com.mobvista.msdk.out.MVRewardVideoHandler";

    /**
     * Holds 1 while a load runs, 2 when the handler reports ready, 3 once the ad is shown and 4
     * after a load or show failure. Only the value 2 lets show play.
     */
    private int statusCode = 0;

    private Context mContext;

    private VideoEventListener mVideoEventListener;

    private String mAppkey;
    private String mAppSecret;
    private String mBlockId = "";
    /**
     * Set only by show, so ready and failure callbacks that arrive before the first show pass the
     * empty default.
     */
    private String mOurBlockId = "";

    private MVRewardVideoHandler mMvRewardVideoHandler; // 视频
    private boolean isPostReady = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    // 预加载
    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, final String appSecret, VideoEventListener videoEventListener) {

        Log.i(TAG, "Mobvista preload: " + appkey + " " + blockId + " " + appSecret);

        // Each argument replaces the stored value only when present, so a null listener or an
        // empty key keeps what an earlier preload stored.
        if (videoEventListener != null) {
            mVideoEventListener = videoEventListener;
        }

        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }

        if (!TextUtils.isEmpty(appSecret)) {
            mAppSecret = appSecret;
        }

        // The block id decides the path: an empty one skips init and loading entirely and reports
        // onVideoFailed straight away.
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is static and is set before init, so a second preload on this or
                    // any other instance skips SDK initialization.
                    if (!Config.mobvistaStatus) { // 解决多次加载init的问题
                        Config.mobvistaStatus = true;
                        Log.i(TAG, "Mobvista init: " + appkey + " " + appSecret);
                        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                        // Reads the stored fields, so the configuration uses the latest non-empty
                        // key and secret this instance has seen.
                        Map<String, String> map = sdk.getMVConfigurationMap(mAppSecret, mAppkey);
                        sdk.init(map, mContext);
                    }
                    // A handler is built only once. Later block ids are stored, but the existing
                    // handler keeps the id it was built with.
                    if (mMvRewardVideoHandler != null) {
                        // An ad that is already loaded is announced again: both the preload and
                        // loaded events are reported and the listener is notified, without a new
                        // load.
                        if (mMvRewardVideoHandler.isReady()) {
                            statusCode = 2;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            ReportHelper.Builder builder1 = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder1);
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoReady(activity, mOurBlockId);
                            }
                        } else {
                            Log.i(TAG, "load again： " + mMvRewardVideoHandler.isReady());
                            // Otherwise the status drops back to 1 and load runs again on the same
                            // handler, whose listener then reports the outcome.
                            statusCode = 1;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            mMvRewardVideoHandler.load();
                        }
                    } else {
                        // The listener below captures the activity of this first preload, so its
                        // callbacks pass that activity even when later preloads supply another
                        // one.
                        mMvRewardVideoHandler = new MVRewardVideoHandler(activity, mBlockId);
                        // 广告的监听
                        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                            // 广告加载回调
                            @Override
                            public void onVideoLoadSuccess(String s) {
                                Log.d(TAG, "onVideoLoadSuccess");
                                // A success callback while the handler is still not ready sets
                                // status 4 without any listener call.
                                if (mMvRewardVideoHandler.isReady()) {
                                    Log.d(TAG, "isReady:" + mMvRewardVideoHandler.isReady());
                                    statusCode = 2;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("04")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoReady(activity, mOurBlockId);
                                    }
                                } else {
                                    statusCode = 4;
                                }

                            }

                            // 广告加载失败回调
                            @Override
                            public void onVideoLoadFail(String s) {
                                Log.d(TAG, "onVideoLoadFail:" + s);
                                statusCode = 4;
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoFailed(activity, mOurBlockId);
                                }
                            }

                            // 播放展示的回调
                            @Override
                            public void onAdShow() {
                                Log.d(TAG, "onAdShow");
                                // Status 3 keeps show from playing again until a later preload or
                                // load success sets the status back to 2.
                                statusCode = 3;
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("05")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoStarted(activity, mOurBlockId, NAME);
                                }
                            }

                            // 关闭广告的回调,b:奖励信息
                            @Override
                            public void onAdClose(boolean b, String s, float v) {
                                Log.d(TAG, "onAdClose: " + b);
                                // Every close reports event 07, and b is passed on unchanged as
                                // the reward flag of onVideoFinished.
                                ReportHelper.Builder builder1 = new ReportHelper.Builder()
                                        .setEventType("07")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder1);
                                if (b) { // 获得奖励时上报播放完成
                                    ReportHelper.Builder builder2 = new ReportHelper.Builder()
                                            .setEventType("08")
                                            .setBlockId(mOurBlockId)
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder2);
                                }
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoFinished(activity, mOurBlockId, b);
                                }
                            }

                            // 广告播放失败回调
                            @Override
                            public void onShowFail(String s) {
                                Log.d(TAG, "onShowFail: " + s);
                                // Only onPlayFailed is sent here; onVideoFinished does not follow
                                // from this callback.
                                statusCode = 4;
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onPlayFailed(activity, mOurBlockId);
                                }
                            }

                            // 点击广告回调
                            @Override
                            public void onVideoAdClicked(String s) {
                                Log.d(TAG, "onVideoAdClicked: " + s);
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("06")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoClick(activity, mOurBlockId);
                                }
                            }
                        });
                        // 开启加载广告的方法
                        statusCode = 1;
                        // The listener is attached before load is called so that load results
                        // reach it. Status 1 marks the load as running until a callback changes
                        // it.
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("03")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder);
                        mMvRewardVideoHandler.load();
                    }
                }
            });
        } else {
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(activity, mOurBlockId);
            }
        }
    }

    // 播放
    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        Log.i(TAG, "Mobvista show: " + ourBlockId);
        // An empty ourBlockId keeps the previous id, which later callbacks keep reporting.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (mMvRewardVideoHandler != null) {
            // With no handler yet or any status other than 2, show does nothing. Otherwise the
            // played ad's events arrive through the listener, starting with onAdShow.
            if (statusCode == 2) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                mMvRewardVideoHandler.show("");
            }
        }
    }

    // 获取状态码
    @Override
    public int getStatusCode() {
        Log.i(TAG, "Mobvista getStatusCode: " + statusCode);
        // Returns the stored value without querying the handler, so it only changes through
        // preload and the listener callbacks.
        return statusCode;
    }

    @Override
    public String[] requiredPermission() {
        return new String[]{};
    }
}
