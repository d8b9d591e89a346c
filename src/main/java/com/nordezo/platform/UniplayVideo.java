/*
 * Wraps the Uniplay video SDK as one ad platform. preload checks that the SDK class can be loaded,
 * validates the activity and app key, sends a report, then on the UI thread creates the VideoAd
 * once and asks it to load. The SDK callbacks move statusCode (1 while loading, 2 when ready, 3
 * once playing, 4 on bad input or failure), send reports and forward events to the
 * VideoEventListener. show plays only in state 2, and callers poll that state through
 * getStatusCode. The block id stored by show is read by later callbacks, so their reports and
 * listener calls carry the id of the most recent show.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

public class UniplayVideo extends BasePlatform {
    private final static String TAG = "ValretixAds_UniplayVideo";

    public static final String NAME = "Uniplay";
    /**
     * Sent with every report as the DSP version, together with NAME.
     */
    public static final String VERSION = "5.3.0";
    /**
     * Looked up by reflection in preload; if it cannot be loaded, preload returns before touching
     * any field.
     */
    public static final String CLASS_NAME = "com.uniplay.adsdk.VideoAd";

    private VideoAd mVideoAd;
    /**
     * Stays 0 until preload gets past the class check, so a caller polling after a failed class
     * lookup sees 0 rather than 4.
     */
    private int statusCode = 0;

    private Activity mActivity;
    private Context mContext;
    private VideoEventListener mVideoEventListener;

    /**
     * Empty until show gives a non-empty id; callbacks fired before any show report and forward
     * the empty string.
     */
    private String mOurBlockId = "";
    private String mAppkey;
    /**
     * Set by onVideoAdComplete, then read and cleared by onVideoAdClose, so a reward counts for
     * one playback only.
     */
    private boolean isReward = false;

    @Override
    public void preload(Activity pActivity, final String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {
        Log.i(TAG, "Uniplay preload: " + pAppkey);
        // Skip when the Uniplay SDK is not on the classpath
        try {
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A null listener keeps the one set by an earlier preload instead of clearing it.
        if (pVideoEventListener != null) {
            this.mVideoEventListener = pVideoEventListener;
        }

        if (pActivity == null) {
            Log.e(TAG, "activity error");
            // Signals failure only through getStatusCode; the listener is not called here or for
            // an empty app key.
            statusCode = 4;
            return;
        } else {
            this.mActivity = pActivity;
            this.mContext = this.mActivity.getApplicationContext();
        }

        if (TextUtils.isEmpty(pAppkey)) {
            Log.e(TAG, "pAppkey error");
            statusCode = 4;
            return;
        } else {
            this.mAppkey = pAppkey;

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(NAME).setDspVersion(VERSION);
            // Sent on each preload with a non-empty key, before the load is even scheduled, so it
            // goes out even if the load later fails.
            ReportHelper.getInstance().reportVideo(builder);

            // init and loadVideoAd run on the UI thread, so preload returns before loading starts
            // and statusCode may still hold its old value for a moment.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The VideoAd and its listener are built once; later preloads only request
                    // another load. The callbacks read the fields mActivity and mOurBlockId, so
                    // they see the latest values.
                    if (mVideoAd == null) {
                        mVideoAd = VideoAd.getInstance().init(mActivity, mAppkey, new VideoAdListener() {
                            @Override
                            public void onVideoAdReady() {
                                Log.d(TAG, "onVideoAdReady");
                                statusCode = 2;

                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME).setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);

                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onVideoAdStart() {
                                Log.d(TAG, "onVideoAdStart");
                                statusCode = 3;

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
                            public void onVideoAdProgress(int i, int i1) {
                            }

                            @Override
                            public void onVideoAdFailed(String s) {
                                Log.d(TAG, "onVideoAdFailed: " + s);
                                // Failure goes to the listener but, unlike ready, start, complete
                                // and close, sends no report.
                                statusCode = 4;

                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onVideoAdComplete() {
                                Log.d(TAG, "onVideoAdComplete");
                                // Only a complete playback earns the reward; its report is sent
                                // later, on close.
                                isReward = true;

                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("07")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME).setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                            }

                            @Override
                            public void onVideoAdClose() {
                                Log.d(TAG, "onVideoAdClose");
                                // The reward report and the flag passed to onVideoFinished both
                                // come from this one flag, which is then cleared for the next ad.
                                if (isReward) {
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("08")
                                            .setBlockId(mOurBlockId)
                                            .setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);
                                }

                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
                                }
                                isReward = false;
                            }
                        });
                        // Set before loadVideoAd, so a ready or failed callback raised during the
                        // load overwrites it rather than being overwritten.
                        statusCode = 1;
                        mVideoAd.loadVideoAd();
                    } else {
                        statusCode = 1;
                        mVideoAd.loadVideoAd();
                    }
                }
            });
        }
    }

    @Override
    public String[] requiredPermission() {
        // Needs no permissions; returns an empty array rather than null.
        return new String[0];
    }

    @Override
    public void show(Activity pActivity, String pBlockId, final String pOurBlockId) {
        Log.i(TAG, "Uniplay show: " + pOurBlockId);
        // An empty id keeps the one from the previous show.
        if (!TextUtils.isEmpty(pOurBlockId)) {
            mOurBlockId = pOurBlockId;
        }

        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd != null) {
                    // In any state other than 2, or before preload created mVideoAd, show does
                    // nothing and calls no listener method.
                    if(statusCode == 2) {
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setBlockId(mOurBlockId)
                                .setDspId(NAME).setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder);
                        // onVideoAdStart then sets state 3, so a second show does nothing until
                        // another preload reaches state 2.
                        mVideoAd.playVideoAd();
                    }
                }
            }
        });
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        Log.i(TAG, "Uniplay getStatusCode: " + statusCode);
        return statusCode;
    }

}
