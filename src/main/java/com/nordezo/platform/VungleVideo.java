/*
 * Wraps the Vungle publisher SDK as one ad platform. preload checks by reflection that the SDK and
 * its dependency classes load and sends a report. On its first call it takes the VunglePub
 * singleton and initializes it on the UI thread for one placement. Later calls attach the event
 * listener again and set mStatusCode from isAdPlayable. show plays the placement when it is
 * playable and otherwise reports a play failure to the listener. The inner VungleEventListener
 * turns SDK callbacks into status changes, reports and VideoEventListener calls, while onResume,
 * onPause and onDestroy pass lifecycle calls to the SDK once it exists.
 */
package com.nordezo.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * 1、配置
 * 添加权限：
 * <p>
 * 主要用到 权限 android.Manifest.INTERNET、android.Manifest.WRITE_EXTERNAL_STORAGE、ACCESS_NETWORK_STATE
 */
public class VungleVideo extends BasePlatform {
    public static final String NAME = "Vungle";
    public static final String VERSION = "5.3.0";
    public static final String CLASS_NAME = "com.vungle.publisher.VunglePub";
    private final static String TAG = "ValretixAds_VungleVideo";

    /**
     * Loaded with Class.forName in preload, together with CLASS_NAME and LIB_JAVAX_INJECT; any one
     * that fails to load ends preload early.
     */
    public static final String LIB_DAGGER = "dagger.Binds";
    private static final String LIB_JAVAX_INJECT = "javax.inject.Inject";


    /**
     * Polled through getStatusCode. Preload sets it to 1 or 2 by polling. onAdStart sets 1,
     * onAdEnd and availability updates set 2 or 3, and a play failure sets 4, but only when a
     * listener is set.
     */
    private int mStatusCode = 0;
    private VunglePub mVunglePub;
    private Activity mActivity;
    private Context mContext;

    /**
     * Copied from wasSuccessfulView in onAdEnd; never cleared, only overwritten by the next end.
     */
    private boolean isReward = false;
    /**
     * Built inside the first preload's UI runnable and null until that runs, so a preload arriving
     * before it skips attaching the listener.
     */
    private VungleEventListener mVungleEventListener;
    private VideoEventListener mVideoEventListener;
    /**
     * Set by show; events before any show carry the empty string.
     */
    private String mOurBlockId = "";

    /**
     * Does nothing until preload has created mVunglePub; the same holds for onPause and onDestroy.
     */
    public void onResume() {
        if (mVunglePub != null) {
            mVunglePub.onResume();
        }

    }

    public void onPause() {
        if (mVunglePub != null) {
            mVunglePub.onPause();
        }
    }

    /**
     * Only detaches the event listener and keeps mVunglePub. Later preloads then take the polling
     * branch, which attaches the listener again.
     */
    public void onDestroy() {
        if (mVunglePub != null) {
            if (mVungleEventListener != null) {
                mVunglePub.removeEventListeners(mVungleEventListener);
            }
        }
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        Log.i(TAG, "Vungle getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity pActivity, String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {

        //判断依赖库
        try {
            // Each lookup throws when its class is missing, which lands in the catch and ends
            // preload before any field or report changes.
            Class vungleClass = Class.forName(CLASS_NAME);
            Class javaxInjectClass = Class.forName(LIB_JAVAX_INJECT);
            Class daggerClass = Class.forName(LIB_DAGGER);

            if (vungleClass == null) {
                Log.e(TAG, "Vungle is not exist!");
            }

            if (javaxInjectClass == null) {
                Log.e(TAG, "Vungle javax.inject is not exist!");
            }
            if (daggerClass == null) {
                Log.e(TAG, "Vungle dagger is not exist!");
            }


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        Log.i(TAG, "Vungle preload: " + pActivity + " " + pAppkey + " " + pBlockId);
        mActivity = pActivity;
        // The application context comes only from the first activity; later preloads replace
        // mActivity but keep this context.
        if (mContext == null) {
            this.mContext = mActivity.getApplicationContext();
        }

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME).setDspVersion(VERSION);
        // Sent on every call that passes the class check, even when pAppkey is empty and nothing
        // else happens.
        ReportHelper.getInstance().reportVideo(builder);

        // An empty app key leaves the SDK and status untouched and calls no listener method.
        if (!TextUtils.isEmpty(pAppkey)) {
            if (pVideoEventListener != null) {
                this.mVideoEventListener = pVideoEventListener;
            }

            // The first call only requests init, and the status is set later by the availability
            // callback. Later calls attach the listener again (onDestroy removes it), then poll
            // pBlockId and set 1 when it is not playable, 2 when it is.
            if (mVunglePub == null) {
                // Assigned before the UI runnable runs, so a second preload arriving in between
                // takes the polling branch without an attached listener.
                mVunglePub = VunglePub.getInstance();
                // Should run in the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVungleEventListener = new VungleEventListener();
                        Log.v(TAG, "初始化: " + pAppkey + "   " + pBlockId);
                        // Registers only the pBlockId of this first call; later preloads with
                        // another id only poll it.
                        mVunglePub.init(mActivity, pAppkey, new String[]{pBlockId}, new VungleInitListener() {
                            @Override
                            public void onSuccess() {
                                Log.v(TAG, "onSuccess");
                                // The listener is attached only after init succeeds and replaces
                                // any listeners already on the SDK.
                                mVunglePub.clearAndSetEventListeners(mVungleEventListener);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Log.v(TAG, "onFailure");
                                if (mVunglePub != null) {
                                    // Dropping the instance makes the next preload run init again;
                                    // mStatusCode stays as it was.
                                    mVunglePub = null;
                                }
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
                                }
                            }
                        });
                    }
                });
            } else {
                if (mVungleEventListener != null) {
                    mVunglePub.clearAndSetEventListeners(mVungleEventListener);
                }
                // Polls the placement given to this call, e.g. a placement that is not playable
                // yet gives 1, and one ready to play gives 2.
                if (!mVunglePub.isAdPlayable(pBlockId)) {
                    mStatusCode = 1;
                } else {
                    mStatusCode = 2;
                }
            }
        }

    }

    @Override
    public void show(Activity activity, final String blockId, String ourBlockId) {
        Log.i(TAG, "Vungle show: " + activity + " " + ourBlockId);
        this.mActivity = activity;
        // Stored even when empty, so later events carry it as given.
        this.mOurBlockId = ourBlockId;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playability is checked at play time instead of reading mStatusCode, so the
                // decision uses the SDK's current answer.
                if (mVunglePub != null && mVunglePub.isAdPlayable(blockId)) {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    // Start and end then arrive through VungleEventListener, which reports and
                    // updates the status.
                    mVunglePub.playAd(blockId, null);

                } else {
                    // mStatusCode becomes 4 only when a listener is set; without one the failure
                    // leaves the status unchanged.
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(activity, ourBlockId);
                        mStatusCode = 4;
                    }
                }
            }
        });

    }

    @Override
    public String[] requiredPermission() {
        // Permissions this platform declares it needs, returned to the caller as a new array on
        // each call.
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };
        return permissions;
    }

    /**
     * 回调事件
     */
    private class VungleEventListener implements VungleAdEventListener {

        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView,
                            boolean wasCallToActionClicked) {
            Log.d(TAG, "Vungle onAdEnd wasSuccessFulView-->" + wasSuccessfulView + "  wasCallToActionClicked-->" + wasCallToActionClicked);
            Log.d(TAG, "Vungle onAdEnd wasCallToActionClicked-->" + wasCallToActionClicked);

            isReward = wasSuccessfulView;

            // Picks the next status from whether another ad is already playable for the same
            // placement: 2 if so, otherwise 3 until an availability update arrives.
            if (mVunglePub.isAdPlayable(placementReferenceId)) {
                mStatusCode = 2;
            } else {
                mStatusCode = 3;
            }

            // Click report and onVideoClick are sent only at the end of the ad, before the reward
            // and end reports.
            if (wasCallToActionClicked) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("06")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoClick(mActivity, mOurBlockId);
                }
            }

            // The reward report follows a successful view only; the end report below is sent for
            // every end.
            if (isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);


            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
            }


        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            Log.d(TAG, "Vungle start show");
            // Stays 1 while playing; onAdEnd later replaces it with 2 or 3.
            mStatusCode = 1;

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
            }
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
            Log.d(TAG, "Vungle onUnableToPlayAd: " + reason);
            // Without a listener the failure changes neither status nor anything else.
            if (mVideoEventListener != null) {
                mStatusCode = 4;
                mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
            }
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
            Log.d(TAG, "Vungle onAdAvailabilityUpdate: " + isAdAvailable + "   " + mStatusCode);
            if (isAdAvailable) {
                // Any availability update sets the status and fires onVideoReady without comparing
                // placementReferenceId with the preloaded id.
                mStatusCode = 2;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                }

                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            } else {
                // The same 3 that onAdEnd sets when no new ad is playable.
                mStatusCode = 3;
            }
        }
    }

}
