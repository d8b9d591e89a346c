/*
 * Adapts another video ad SDK to BasePlatform, where readiness is found by polling. Preload stores
 * the ids and, on the UI thread, starts SDK init once, setting initSuccess from the status field
 * of the init response. getStatusCode asks the SDK whether a buffered ad can be shown; when it
 * can, it moves to status 2 and sets isCacheReady, which show requires before calling playBuffer.
 * The inner play listener sends ReportHelper events, keeps the reward flag between the award and
 * close callbacks, and forwards to the VideoEventListener. A failed init resets isInitFirst so the
 * next preload tries again.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.dianjoy.video.DianViewListener;
import com.dianjoy.video.DianViewVideo;
import com.dianjoy.video.DianViewVideoPlayListener;
import com.dianjoy.video.ScreenOrientationTpye;
import com.dianjoy.video.VideoCommon;
import com.talvetro.ad.business.network.ReportHelper;

import org.json.JSONObject;

public class DianviewVideo extends BasePlatform {
    public static final String NAME = "Dianview";
    public static final String VERSION = "1.3.0";
    public static final String CLASS_NAME = "com.dianjoy.video.DianViewVideo";

    private Activity mActivity;
    private Context mContext;
    private String mBlockId, mAppkey;
    private String mOurBlockId = "";
    /**
     * Replaced by preload only when a non-null listener is passed, so a null argument keeps the
     * earlier one.
     */
    private VideoEventListener mVideoEventListener;
    private DianViewPlayListener mPlayListener;
    private static final String TAG = "ValretixAds_DianviewVideo";
    /**
     * True only after an init response whose JSON status is 1; getStatusCode and show make no SDK
     * calls until then.
     */
    private boolean initSuccess;
    /**
     * Keeps init from starting twice; it is cleared when init begins and set again on any init
     * failure, so a later preload retries.
     */
    private boolean isInitFirst = true;
    //广告加载状态
    private int mStatusCode = 0;

    /**
     * Set by getStatusCode when the SDK reports a buffer and cleared by show and on close, so each
     * show needs a fresh successful poll before it.
     */
    private boolean isCacheReady = false;
    /**
     * Set by the award callbacks, then read and reset on close.
     */
    private boolean isReward = false;
    /**
     * Set in show so the 05 report is sent only for the first onVideoPlaySuccess after each show.
     */
    private boolean isVideoStart;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        Log.i(TAG, "DianView getStatusCode: " + mStatusCode);
        // Before init succeeds, or if preload lacked ids, the stored status is returned without
        // asking the SDK, for example 1 while init is pending.
        if (mActivity == null || TextUtils.isEmpty(mBlockId) ||
                TextUtils.isEmpty(mAppkey) || !initSuccess) {
            Log.i(TAG, "DianView getStatusCode mActivity:" + mActivity + "   blockId:" + mBlockId
                    + "  appKey:" + mAppkey + "  initSuccess:" + initSuccess);
            return mStatusCode;
        }
        long startTime = System.currentTimeMillis();
        // Asked on every poll once init has succeeded; a negative answer leaves the status
        // unchanged, so a 3 or 4 from an earlier play remains until a buffer appears.
        if (DianViewVideo.canShowBuffer(mActivity, mBlockId)) {
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "getStatusCode time-->" + (endTime - startTime));
            // The 04 report is sent once per buffered ad, because isCacheReady stays true across
            // repeated polls until show or close clears it.
            if (!isCacheReady) {
                Log.i(TAG, "DianView AnalysisBuilder CACHE_READY");
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            mStatusCode = 2;
            isCacheReady = true;
            return mStatusCode;
        }
        return mStatusCode;
    }

    @Override
    public void preload(Activity pActivity, String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pListener) {
        Log.i(TAG, "DianView preload: " + pActivity + " " + pAppkey + " " + pBlockId);
        mActivity = pActivity;
        // pActivity is dereferenced here before any check, so it must be non-null.
        mContext = mActivity.getApplicationContext();
        mBlockId = pBlockId;
        mAppkey = pAppkey;
        if (pListener != null) {
            mVideoEventListener = pListener;
        }
        if (TextUtils.isEmpty(pAppkey)) {
            //1. 三方必要的参数判断
        }
        // Both ids are required; without them init never runs and only an error is logged.
        if (!TextUtils.isEmpty(pBlockId) && !TextUtils.isEmpty(pAppkey)) {
            // isInitFirst is checked on the UI thread, so two quick preloads queue two runnables
            // but only the first starts init.
            pActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInitFirst) {
                        isInitFirst = false;
                        // Skips the 03 report when a buffered ad is already known.
                        if (!isCacheReady) {
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                        }
                        // Status 1 marks init as started; a successful init leaves it at 1 until
                        // getStatusCode finds a buffer.
                        mStatusCode = 1;
                        DianViewVideo.init(pActivity, pAppkey, new DianViewListener() {
                            @Override
                            public void onComplete(Object result) {
                                VideoCommon response = (VideoCommon) result;
                                // Init fails on a null response, an empty raw body, a body that is
                                // not JSON, or a status other than 1; optInt gives 0 when the key
                                // is absent.
                                if (response != null
                                        && !TextUtils.isEmpty(response.getOrgResponse())) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getOrgResponse());
                                        int status = jsonObject.optInt("status");
                                        if (status == 1) {
                                            initSuccess = true;
                                        } else {
                                            initSuccess = false;
                                            isInitFirst = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isInitFirst = true;
                                        initSuccess = false;
                                    }
                                    Log.i(TAG, "DianViewVideo init onComplete-->" + initSuccess);
                                } else {
                                    Log.i(TAG, "DianViewVideo.init onComplete====================isSuccess:" + initSuccess);
                                    initSuccess = false;
                                    isInitFirst = true;
                                }
                            }

                            @Override
                            public void onVideoError(Object result) {
                                Log.i(TAG, "DianViewVideo init onVideoError-->");
                                initSuccess = false;
                                isInitFirst = true;
                                // Only this error path changes the status and notifies the
                                // listener; the onComplete failures just allow a retry.
                                mStatusCode = 4;
                                if (mVideoEventListener != null) {
                                    // Passes an empty block id rather than mOurBlockId.
                                    mVideoEventListener.onVideoFailed(pActivity, "");
                                }
                            }
                        });
                    }
                }
            });

        } else {
            Log.e(TAG, "Dianview must Must set third party Ad Id");
        }


    }

    @Override
    public void show(Activity pActivity, String pBlockId, String pOurBlockId) {
        Log.i(TAG, "DianView show: " + pActivity + " blockId-->" + pBlockId + " ourBlockId-->" + pOurBlockId);
        // Overwritten on every call; a null or empty id is stored as given.
        mOurBlockId = pOurBlockId;
        Log.i(TAG, "Dianview show: initSuccess-->" + initSuccess);
        // Without a completed init or the ids, show returns silently, with no report or failure
        // callback.
        if (TextUtils.isEmpty(pBlockId) || TextUtils.isEmpty(mAppkey) || !initSuccess) {
            return;
        }
        Log.i(TAG, "Dianview show: isCacheReady-->" + isCacheReady);
        // isCacheReady comes only from getStatusCode, so a show without an earlier successful poll
        // plays nothing.
        if (isCacheReady) {
            isVideoStart = true;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            // Cleared before playback so that a second show on the same buffer is ignored.
            isCacheReady = false;
            mStatusCode = 3;
            if (mPlayListener == null) {
                mPlayListener = new DianViewPlayListener();
            }
            long startTime = System.currentTimeMillis();
            Log.d(TAG, "Dianview show：<---playBuffer--->");
            // Plays with the block id passed to show, not the one stored by preload.
            DianViewVideo.playBuffer(pActivity, pBlockId, ScreenOrientationTpye.AUTO, mPlayListener);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "show time-->"+(endTime-startTime));
        }
    }


    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * DianView播放的listener
     */
    private class DianViewPlayListener implements DianViewVideoPlayListener {
        @Override
        public void onVideoPlaySuccess() {
            Log.d(TAG, "DianView onVideoPlaySuccess");
            // isVideoStart limits the 05 report to once per show, while the 07 report and
            // onVideoStarted follow on every call.
            if (isVideoStart) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("05")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                isVideoStart = false;
            }
            //1. 开播的回调
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
            }

        }

        @Override
        public void onVideoPlaySkip() {
            Log.d(TAG, "DianView onVideoPlaySkip");
            //1. 回调
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
            }
        }

        @Override
        public void onVideoPlayFail() {
            Log.d(TAG, "DianView onVideoPlayFail");
            // Sets 4 and calls onPlayFailed; show has already cleared isCacheReady, so a new
            // getStatusCode poll is needed before retrying.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mActivity, mOurBlockId);
            }
        }

        @Override
        public void onVideoPlayAwardSuccess() {
            Log.d(TAG, "DianView onVideoPlayAwardSuccess");
            //标记
            isReward = true;
        }

        @Override
        public void onVideoPlayAwardFail() {
            Log.d(TAG, "DianView onVideoPlayAwardFail");
            isReward = false;
        }

        @Override
        public void onVideoPlayClose() {
            Log.d(TAG, "DianView onVideoPlayClose");
            mStatusCode = 3;
            // The reward report needs both a listener and an earned reward; for example, an award
            // callback followed by close sends 08 and passes true to onVideoFinished.
            if (mVideoEventListener != null && isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            // Cleared again on close, so the next show requires a new poll that finds a buffer.
            isCacheReady = false;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
            }
            // Reset after the callback, so the next ad starts unrewarded unless its own award
            // callback fires.
            isReward = false;
        }

    }

}
