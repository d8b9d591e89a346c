/*
 * Connects the Oneway SDK to BasePlatform. preload checks that the SDK class can be loaded,
 * validates the activity and app key, and reports an event. It then either initializes the SDK
 * with a listener or, if the SDK is already initialized, sets the status from whether an ad is
 * playable. show plays only when the status is 2. The inner listener updates the shared status,
 * reports events and turns each finish result into VideoEventListener calls, using the activity,
 * listener and game block id held in fields.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayVideo extends BasePlatform {

    private static final String TAG = "ValretixAds_OnewayVideo";

    public static final String NAME = "Oneway";

    public static final String VERSION = "1.3.0";

    public static final String CLASS_NAME = "mobi.oneway.sdk.OnewaySdk";

    /**
     * Set to 1 while waiting for an ad, 2 when one is ready or playable and 3 once playback
     * starts; show needs 2.
     */
    private int mStatusCode = 0;

    /**
     * Set by show and passed by every listener callback, so a ready callback that arrives before
     * the first show sends the empty default.
     */
    private String mGameBlockId = "";

    private Context mContext;
    private Activity mActivity;

    private VideoEventListener mVideoEventListener;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    // 获取状态码
    @Override
    public int getStatusCode() {
        Log.i(TAG, "OnewayVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    // 预加载
    @Override
    public void preload(final Activity pActivity, final String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {

        try {
            // Class.forName throws when the SDK class is not on the classpath, and the catch then
            // returns before the SDK is called.
            Class<?> sdkClass = Class.forName(CLASS_NAME);
            if (sdkClass == null) {
                Log.e(TAG, NAME + " is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // These checks return silently, without reporting or notifying the listener.
        if (pActivity == null) {
            Log.e(TAG, "Activity not be null");
            return;
        }

        if (TextUtils.isEmpty(pAppkey)) {
            Log.e(TAG, "appkey not be null");
            return;
        }

        Log.i(TAG, "OneWay preload: " + "activity-->" + pActivity + "\n" + "appkey-->" + pAppkey + "\n" + "blockid-->" + pBlockId + "\n" + "appsecret" + pAppSecret);

        // The context is captured once, while the activity and listener are replaced on every
        // valid preload; the listener callbacks read these fields when they fire.
        if (mContext == null) {
            mContext = pActivity.getApplicationContext();
        }
        mActivity = pActivity;
        mVideoEventListener = pVideoEventListener;
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // Init happens only once, and the listener passed to it keeps receiving callbacks. On
        // later preloads the status comes from whether an ad is playable now: playable gives 2,
        // otherwise 1.
        if (!OnewaySdk.isInited()) {
            OnewaySdkListenerImpl sdkListener = new OnewaySdkListenerImpl();
            OnewaySdk.init(mActivity, pAppkey, sdkListener, true);
            mStatusCode = 1;
        } else {
            if (OnewaySdk.isPlacementAdPlayable()) {
                mStatusCode = 2;
            } else {
                mStatusCode = 1;
            }
        }

    }

    // 播放
    @Override
    public void show(Activity pActivity, String pBlockId, String pGameBlockId) {
        Log.i(TAG, "OnewayVideo show: " + pGameBlockId);
        if (!TextUtils.isEmpty(pGameBlockId)) {
            mGameBlockId = pGameBlockId;
        }
        // show only reports event 14 and asks the SDK to play on the given activity. Start, finish
        // and error events arrive through the listener.
        if (mStatusCode == 2) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mGameBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            OnewaySdk.showAdVideo(pActivity);
        }
    }


    @Override
    public String[] requiredPermission() {
        return new String[]{};
    }


    private class OnewaySdkListenerImpl implements OnewaySdkListener {

        @Override
        public void onAdStart(String placementId) {
            Log.d(TAG, "onAdStart placementId-->" + placementId);
            // Status 3 blocks a second show until onAdReady or a later preload finds an ad
            // playable again.
            mStatusCode = 3;
            ReportHelper.Builder builder1 = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mGameBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mActivity, mGameBlockId, NAME);
            }
        }

        @Override
        public void onAdFinish(String placementId, OnewayVideoFinishType result) {
            Log.d(TAG, "onAdFinish result-->" + result.name());
            // Each finish result maps to listener calls. SKIPPED gives onVideoFinished with false
            // and no report. COMPLETED reports 07 and 08, then calls onVideoReward before
            // onVideoFinished with true. ERROR calls onPlayFailed before onVideoFinished with
            // false. Any other result value is ignored.
            if (result == OnewayVideoFinishType.SKIPPED) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFinished(mActivity, mGameBlockId, false);
                }
            } else if (result == OnewayVideoFinishType.COMPLETED) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("07")
                        .setBlockId(mGameBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                ReportHelper.Builder builder1 = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mGameBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReward(mActivity, mGameBlockId);
                    mVideoEventListener.onVideoFinished(mActivity, mGameBlockId, true);
                }
            } else if (result == OnewayVideoFinishType.ERROR) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayFailed(mActivity, mGameBlockId);
                    mVideoEventListener.onVideoFinished(mActivity, mGameBlockId, false);
                }
            }
        }

        @Override
        public void onAdReady(String placementId) {
            Log.d(TAG, "onAdStart onAdReady-->" + placementId);
            // A ready ad moves the status to 2 whatever it was before, which lets show play again.
            mStatusCode = 2;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mActivity, mGameBlockId);
            }
        }

        @Override
        public void onSdkError(OnewaySdkError error, String message) {
            Log.d(TAG, "onSdkError error-->" + error.name());
            Log.d(TAG, "onSdkError Message-->" + message);
            // Errors only notify onVideoFailed; the status code keeps its current value.
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mActivity, mGameBlockId);
            }
        }
    }
}
