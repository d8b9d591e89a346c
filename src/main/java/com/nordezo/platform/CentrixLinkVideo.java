/*
 * Adapts a third-party rewarded video SDK to BasePlatform. Preload checks that the SDK class can
 * be loaded, starts the shared SDK instance once with the app key and secret, and registers an
 * inner listener; show plays only while the status code is 2. The listener callbacks set
 * mStatusCode, send ReportHelper video events tagged with NAME and VERSION, and forward events to
 * the VideoEventListener passed to preload. The lifecycle methods forward to the SDK's shared
 * instance, and onDestroy detaches the listener, which a later preload adds back.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.talvetro.ad.business.network.ReportHelper;

import java.util.Map;

public class CentrixLinkVideo extends BasePlatform {
    //sdk的版本号和name
    public static final String NAME = "CentrixLink";
    /**
     * NAME and VERSION are attached as DSP id and DSP version to every report this class sends.
     */
    public static final String VERSION = "2.4.0";
    /**
     * Loaded by reflection in preload; if loading fails, preload returns before touching the SDK.
     */
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";

    private Activity mActivity;
    private Context mContext;
    private String mBlockId;
    //广告对外的ID
    private String mOurBlockId = "";
    //广告加载状态
    private int mStatusCode = 0;
    private CentrixLinkListener mCentrixLinkListener;
    /**
     * Null until the first preload; preload uses this to tell a first call from a repeat.
     */
    private Centrixlink mCentrixlink;
    private VideoEventListener mVideoEventListener;
    private static final String TAG = "ValretixAds_CentrixLinkVideo";
    /**
     * Set by show and read in centrixLinkVideoADDidShow to log the time from the show call to the
     * start of playback.
     */
    private long startTime;

    public void onResume() {
        // Uses the shared instance directly rather than mCentrixlink, so it works even before
        // preload has run.
        Centrixlink mCentrixlinkManager = Centrixlink.sharedInstance();
        mCentrixlinkManager.onResume();
    }

    public void onPause() {
        Centrixlink mCentrixlinkManager = Centrixlink.sharedInstance();
        mCentrixlinkManager.onPause();
    }

    public void onDestroy() {
        Centrixlink mCentrixlinkManager = Centrixlink.sharedInstance();
        // The listener is only created by the first preload; onDestroy before then just clears the
        // debug callback.
        if (mCentrixLinkListener != null) {
            mCentrixlinkManager.removeEventListeners(mCentrixLinkListener);
        }
        mCentrixlinkManager.setDebugCallBack(null);
    }


    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        //loadstate 用于标识广告的状态，例如0表示未加载，1表示正在加载，2表示可播放，3表示正常播放完毕，4表示播报失败
        Log.i(TAG, "CentrixLinkSDK getStatusCode: " + mStatusCode);
        // The status is written only by preload and the listener callbacks; this getter does not
        // query the SDK.
        return mStatusCode;
    }

    @Override
    public void preload(Activity pActivity, String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {
        //1. 检测三方SDK是否存在
        try {
            // Class.forName throws when the class is absent, so the catch below is what ends
            // preload when the SDK is missing.
            Class<?> CentrixLink = Class.forName(CLASS_NAME);
            if (CentrixLink == null) {
                Log.e(TAG, "CentrixLinkSDK is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.i(TAG, "CentrixLinkSDK preload: activity-->" + pActivity
                + " appkey-->" + pAppkey + " blockid-->" + pBlockId);
        mVideoEventListener = pVideoEventListener;
        //2. 广告对象 和 activity
        mActivity = pActivity;
        mBlockId = pBlockId;
        if (mContext == null) {
            // Only the first application context is kept; later preloads with other activities do
            // not replace it.
            mContext = pActivity.getApplicationContext();
        }
        // Sent on every preload that passes the class check, before anything is known about a
        // cached ad.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(CentrixLinkVideo.NAME)
                .setDspVersion(CentrixLinkVideo.VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        //3. 是否有可播报的对象
        if (mCentrixlink == null) {
            mCentrixlink = Centrixlink.sharedInstance();
            mCentrixLinkListener = new CentrixLinkListener();
            // On the first call mStatusCode is not changed here; it becomes 2 or 3 only when
            // centrixLinkHasPreloadAD fires.
            mCentrixlink.startWithAppID(mActivity, pAppkey, pAppSecret);
            mCentrixlink.addEventListeners(mCentrixLinkListener);
        } else {
            // onDestroy removes the listener, so it is added again here. Removing it first keeps
            // it from being added twice.
            mCentrixlink.removeEventListeners(mCentrixLinkListener);
            mCentrixlink.addEventListeners(mCentrixLinkListener);
            // On repeat calls the SDK is asked directly: a cached ad gives 2 so show can play at
            // once, otherwise 1 until the preload callback arrives.
            if (mCentrixlink.hasPreloadAD()) {
                mStatusCode = 2;
            } else {
                mStatusCode = 1;
            }

        }

    }

    @Override
    public void show(Activity pActivity, String pBlockId, String pOurBlockId) {
        //1. 第三方的id 判断其他的变量
        Log.i(TAG, "CentrixLinkSDK show: " + pOurBlockId);
        // Recorded even when the status is not 2 and nothing is played.
        startTime = System.currentTimeMillis();
        // A null or empty id keeps the previous one, so later callbacks still report with the last
        // known id.
        if (!TextUtils.isEmpty(pOurBlockId)) {
            mOurBlockId = pOurBlockId;
        }
        //2. 判断广告的状态
        if (mStatusCode == 2) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(CentrixLinkVideo.NAME)
                    .setDspVersion(CentrixLinkVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            // If no SDK handle exists, the listener is told the play failed instead of playing.
            if (mCentrixlink != null) {
                //3. 播放广告
                mCentrixlink.playAD(pActivity);
            } else {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayFailed(pActivity, mOurBlockId);
                }
            }
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * 播报广告的事件
     */
    private class CentrixLinkListener implements CentrixlinkVideoADListener {

        /**
         * 预加载广告是否成功
         *
         * @param isAdPlayable
         */
        @Override
        public void centrixLinkHasPreloadAD(boolean isAdPlayable) {
            // True gives status 2, a ready callback and a report; false gives status 3 with no
            // callback, so the caller learns of the failure only by polling getStatusCode.
            Log.d(TAG, "centrixLinkHasPreloadAD-->" + isAdPlayable);
            if (isAdPlayable) {
                //缓存成功
                mStatusCode = 2;
                //1. 回调给上游
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                }
                //2. 上报
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(CentrixLinkVideo.NAME)
                        .setDspVersion(CentrixLinkVideo.VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            } else {
                //缓存失败
                mStatusCode = 3;
            }
        }

        /**
         * when send show request success
         *
         * @param map
         */
        @Override
        public void centrixLinkVideoADWillShow(Map map) {
            Log.d(TAG, "centrixLinkVideoADWillShow-->");

        }

        /**
         * when show video
         *
         * @param map
         */
        @Override
        public void centrixLinkVideoADDidShow(Map map) { //播放开始
            Log.d(TAG, "centrixLinkVideoADDidShow-->");
            // Measured from the startTime set in show; for example, show at 1000 ms and this
            // callback at 1450 ms logs 450.
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "time------>" + (endTime-startTime));
            // Moving off 2 makes getStatusCode stop reporting a playable ad while this one is on
            // screen, and makes a second show a no-op.
            mStatusCode = 3;
            //1. 上报
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(CentrixLinkVideo.NAME)
                    .setDspVersion(CentrixLinkVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //2. 回调
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
            }
        }

        /**
         * when video play done
         *
         * @param map
         */
        @Override
        public void centrixLinkVideoADClose(Map map) {//视频播放结束
            Log.d(TAG, "centrixLinkVideoADClose-->");
            //1. 状态码
            if (mCentrixlink.hasPreloadAD()) {
                mStatusCode = 2;
            } else {
                mStatusCode = 3;
            }
            // The map's playFinished flag decides the reward: true sends an extra report before
            // the close report and is passed on to onVideoFinished.
            boolean isReawrd = (Boolean) map.get("playFinished");
            if (isReawrd) {
                //1. 奖励上报
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(CentrixLinkVideo.NAME)
                        .setDspVersion(CentrixLinkVideo.VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            // Sent on every close, rewarded or not, after any reward report.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(CentrixLinkVideo.NAME)
                    .setDspVersion(CentrixLinkVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //2. 回调
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReawrd);
            }
        }

        /**
         * 视频播放失败
         *
         * @param map
         */
        @Override
        public void centrixLinkVideoADShowFail(Map map) {
            // Calls onVideoFailed, not the onPlayFailed used by show, and sets status 4 only
            // inside the listener check.
            Log.d(TAG, "centrixLinkVideoADShowFail-->");
            //1. error
            if (mVideoEventListener != null) {
                mStatusCode = 4;
                mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
            }
        }

        /**
         * 点击广告的事件
         *
         * @param map
         */
        @Override
        public void centrixLinkVideoADAction(Map map) {
            // Each click sends its own report and callback, so several clicks on one ad produce
            // several of each.
            Log.d(TAG, "centrixLinkVideoADAction-->");
            //1. 上报广告的点击事件
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(CentrixLinkVideo.NAME)
                    .setDspVersion(CentrixLinkVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //2. 回调
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mActivity, mOurBlockId);
            }
        }
    }
}
