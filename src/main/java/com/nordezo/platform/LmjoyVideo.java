/*
 * Adapts a video SDK to the BasePlatform contract. preload reports an event and initializes the
 * SDK on the UI thread. getStatusCode polls the SDK for readiness, and show starts a rewarded
 * video once the status has reached 2. Callbacks from the inner listener update the shared status
 * code, report events through ReportHelper and forward them to the VideoEventListener given to
 * preload. preload must run before show, because show posts its work to the Activity stored by
 * preload.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.md.listener.OnPlayListenner;
import com.md.listener.OnReadyListenner;
import com.md.videosdkshell.VideoSdk;

public class LmjoyVideo extends BasePlatform {

    private static final String TAG = "ValretixAds_LmJoyVideo";
    private static final String CHANEL_ID = "default";
    public static final String NAME = "Lmjoy";
    public static final String VERSION = "2.0.3";
    public static final String CLASS_NAME = "com.md.videosdkshell.VideoSdk";

    /**
     * Starts at 0. It becomes 1 when init runs, 2 once a poll has seen the ad ready, 3 after the
     * detail page closes and 4 after a playback failure.
     */
    private int mStatusCode = 0;

    private Context mContext;
    private Activity mActivity;
    private String mAppBlockId = "";
    private String mBlockId;

    private VideoEventListener mVideoEventListener;
    private LmJoyListener mLmJoyListener;

    /**
     * Written by the inReady callbacks and cleared by show, so each played ad forces a fresh
     * readiness query.
     */
    private boolean isReady;
    private boolean isReward = false; // 判断是否给奖励

    @Override
    public String getPlatformName() {
        return NAME;
    }

    // 获取状态码
    @Override
    public int getStatusCode() {
        Log.i(TAG, "LmjoyVideo getStatusCode: " + mStatusCode);
        // The status only moves to 2 when an earlier poll already set isReady. The query started
        // in the else branch runs after the flag was read, so its answer only shows on a later
        // call; for example, the first call returns 1 and the next returns 2.
        if (isReady) {
            mStatusCode = 2;
        } else {
            VideoSdk.inReady(new OnReadyListenner() {
                @Override
                public void onIsReady() {
                    Log.d(TAG, "onIsReady");
                    isReady = true;
                }

                @Override
                public void onNotReady(String pS) {
                    Log.d(TAG, "onNotReady -- >" + pS);
                    isReady = false;
                }
            });
        }
        return mStatusCode;
    }

    /**
     * 预加载
     */
    @Override
    public void preload(Activity pActivity, String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {
        Log.i(TAG, "LmJoyVideo preload: " + pActivity + " " + pAppkey + " " + pBlockId + " " + pAppSecret);
        mVideoEventListener = pVideoEventListener;
        mActivity = pActivity;
        // Only the application context goes to the SDK init, while the Activity itself is kept for
        // posting work to the UI thread later.
        mContext = mActivity.getApplicationContext();
        mBlockId = pBlockId;
        // The preload event is reported at once on the caller's thread, before init is queued.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 1 is set inside the posted runnable, so a getStatusCode call made before
                // the UI thread runs it still sees the old value.
                mStatusCode = 1;
                VideoSdk.init(mContext, pAppkey, CHANEL_ID);
            }
        });
    }

    // 播放
    @Override
    public void show(Activity activity, String blockId, String pAppBlockId) {
        Log.i(TAG, "LmjoyVideo show: " + pAppBlockId);
        if (!TextUtils.isEmpty(pAppBlockId)) {
            mAppBlockId = pAppBlockId;
        }
        // Any other status makes show a no-op, with no report and no listener call.
        if (mStatusCode == 2) {
            isReady = false;
            // One listener instance is created lazily and reused for every later playback.
            if (mLmJoyListener == null) {
                mLmJoyListener = new LmJoyListener();
            }
            // Posts to the Activity saved by preload rather than the activity argument, so both
            // reports and onVideoStarted run on that UI thread around the play call.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mAppBlockId)
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    // Event 14 is reported before the play call and event 05 right after it
                    // returns. onVideoStarted fires at the same point, without waiting for any SDK
                    // callback.
                    VideoSdk.playStimulateVideo(mLmJoyListener);
                    ReportHelper.Builder builder1 = new ReportHelper.Builder()
                            .setEventType("05")
                            .setBlockId(mAppBlockId)
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder1);
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoStarted(mActivity, mAppBlockId, NAME);
                    }
                }
            });
        }
    }

    private class LmJoyListener implements OnPlayListenner {

        @Override
        public void onPlayFinish() {
            Log.d(TAG, "onPlayFinish");
            // Only records the reward here; the listener learns of it when the detail page closes.
            isReward = true;
            ReportHelper.Builder builder1 = new ReportHelper.Builder()
                    .setEventType("08")
                    .setBlockId(mAppBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);
        }

        @Override
        public void onPlayFail(String s) {
            Log.d(TAG, "onPlayFail-->" + s);
            // A failure leaves isReward untouched and does not call onVideoFinished.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mActivity, mAppBlockId);
            }
        }

        @Override
        public void onDownloadAction() {
            Log.d(TAG, "onDownloadAction");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mAppBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mActivity, mAppBlockId);
            }
        }

        @Override
        public void onVideoDetailClose() {
            Log.d(TAG, "onVideoDetailClose");
            mStatusCode = 3;
            ReportHelper.Builder builder1 = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mAppBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mActivity, mAppBlockId, isReward);
            }
            // Reset after notifying, so the next playback starts without a reward; a close with no
            // prior finish passes false.
            isReward = false;
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[]{};
    }

}
