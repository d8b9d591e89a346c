/*
 * Wraps the Lorrilio interstitial view so the aggregation layer can preload and show an
 * interstitial and poll its state. preload stores the listener, app key and our block id, and
 * posts a load report through ReportHelper. It then either reloads the current view or builds a
 * new one whose listener turns view events into statusCode changes, reports and listener calls.
 * show runs on the UI thread and displays the view only while statusCode is 2, posting its own
 * report first. Every report uses the same builder settings except the event type.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import org.lorrilio.adcore.ads.LorrilioController;
import org.lorrilio.ads.LorrilioAdListener;
import org.lorrilio.ads.LorrilioInterstitialView;

/**
 * Innotech插屏广告平台代码实现
 *
 */
public class InnotechInterstitial extends BasePlatform {
    /**
     * statusCode is 1 while loading, 2 after onAdPlay (ready), 3 after exposure and 4 on no ad,
     * timeout or load failure. One value covers every block id.
     */
    private static final String TAG = "ValretixAds_InnotechInterstitial";
    public static final String CLASS_NAME = "org.lorrilio.ads.LorrilioInterstitialView";
    private Context mContext;
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;
    private int statusCode = 0;
    private String mAppkey;
    /**
     * Block id of the current view; the next preload compares against it to decide whether to
     * reuse the view.
     */
    private String mBlockId = "";
    private String mOurBlockId = "";

    private LorrilioInterstitialView mLorrilioInterstitialView;
    /**
     * Activity the current view was built with, compared by identity so a preload from another
     * activity builds a new view.
     */
    private Activity mViewActivity;

    /**
     * Creates the interstitial view on the first call with a block id, and again when the block id
     * or the activity changes; otherwise reloads it. Callbacks report through the current listener.
     */
    @Override
    public void preload(final Activity activity, String appKey, String blockId, String serverConfig, final String ourBlockId, InterstitialNordeZoEventListener listener) {
        Log.i(TAG, "Innotech preload: " + mBlockId + " " + ourBlockId);
        // A null listener keeps the previous one, so callbacks always reach the most recent
        // non-null listener.
        if (listener != null) {
            mInterstitialNordeZoEventListener = listener;
        }

        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // An empty blockId fails at once through onAdFailed, with no report and no change to
        // statusCode or the view.
        if (TextUtils.isEmpty(blockId)) {
            if (mInterstitialNordeZoEventListener != null) {
                mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
            }
        } else {
            // sameView must be computed before mBlockId is overwritten; otherwise blockId would be
            // compared with itself. For example, with a view for "A" built in activity X, a call
            // with "B", or with "A" from activity Y, gives false and builds a new view.
            boolean sameView = blockId.equals(mBlockId) && activity == mViewActivity;
            mBlockId = blockId;
            // statusCode 1 and the "03" report happen for every load with a block id, whether the
            // view is reused or rebuilt.
            statusCode = 1;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setSspType(2)
                    .setAdType(2)
                    .setEventType("03")
                    .setDspId("Innotech")
                    .setDspVersion("1.6")
                    .setSdkVersion(NordeZoConfiguration.sdk_version);
            ReportHelper.getInstance().postReport(builder);

            // The view is reused only for the block id and activity it was created with.
            if (mLorrilioInterstitialView != null && sameView) {
                // The reused view keeps its original listener, which still reports the activity
                // captured when that view was built.
                mLorrilioInterstitialView.loadAd();
            } else {
                // The controller is initialised only here, right before each view is created.
                LorrilioController.init(activity, false);
                mViewActivity = activity;
                mLorrilioInterstitialView = new LorrilioInterstitialView(activity, mBlockId);
                // The listener keeps the activity of the preload that created the view and passes
                // it to every callback.
                mLorrilioInterstitialView.setAdListener(new LorrilioAdListener() {
                    @Override
                    public void onNoAd() {
                        Log.d(TAG, "onNoAd");
                        // No ad, timeout and load failure all end the same way: statusCode 4 and
                        // onAdFailed, with no report.
                        statusCode = 4;
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                        }
                    }

                    @Override
                    public void onAdPlay() {
                        Log.d(TAG, "onAdPlay");
                        // statusCode becomes 2 before onCacheReady, so show called from that
                        // callback passes its readiness check.
                        statusCode = 2;
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setSspType(2)
                                .setAdType(2)
                                .setEventType("04")
                                .setDspId("Innotech")
                                .setDspVersion("1.6")
                                .setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onCacheReady(activity, mOurBlockId);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing leaves statusCode unchanged (3 after an exposure), so a later
                        // show does nothing until the next preload reaches onAdPlay.
                        Log.d(TAG, "onAdClosed");
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setSspType(2)
                                .setAdType(2)
                                .setEventType("07")
                                .setDspId("Innotech")
                                .setDspVersion("1.6")
                                .setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdClose(activity, mOurBlockId);
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks post the "06" report and notify the listener but do not change
                        // statusCode.
                        Log.d(TAG, "onAdClicked");
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setSspType(2)
                                .setAdType(2)
                                .setEventType("06")
                                .setDspId("Innotech")
                                .setDspVersion("1.6")
                                .setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdClick(activity, mOurBlockId);
                        }
                    }

                    @Override
                    public void onAdPreDraw() {
                        // Pre-draw and landing-page events only log.
                        Log.d(TAG, "onAdPreDraw");

                    }

                    @Override
                    public void onAdExposured() {
                        Log.d(TAG, "onAdExposured");
                        // The shown state comes from the exposure callback, not from the show
                        // call.
                        statusCode = 3;
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setSspType(2)
                                .setAdType(2)
                                .setEventType("05")
                                .setDspId("Innotech")
                                .setDspVersion("1.6")
                                .setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdShow(activity,  mOurBlockId, "Innotech");
                        }
                    }

                    @Override
                    public void onAdTimeout() {
                        Log.d(TAG, "onAdTimeout");
                        statusCode = 4;
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                        }
                    }

                    @Override
                    public void onLoadAdFailed() {
                        Log.d(TAG, "onLoadAdFailed");
                        statusCode = 4;
                        if (mInterstitialNordeZoEventListener != null) {
                            mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                        }
                    }

                    @Override
                    public void onLandingPageOpened() {
                        Log.d(TAG, "onLandingPageOpened");

                    }
                });
                mLorrilioInterstitialView.loadAd();
            }
        }
    }

    @Override
    public void show(final Activity activity, String appKey, final String ourBlockId) {
        Log.i(TAG, "Innotech show: " + ourBlockId);
        // Runs on the UI thread. With no view or a statusCode other than 2, show does nothing and
        // notifies no listener; appKey is unused and ourBlockId is only logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLorrilioInterstitialView != null) {
                    if (statusCode == 2) {
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setSspType(2)
                                .setAdType(2)
                                .setEventType("14")
                                .setDspId("Innotech")
                                .setDspVersion("1.6")
                                .setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        mLorrilioInterstitialView.showInterstitial();
                    }
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // ourBlockId is ignored; the one shared status is returned for any id.
        Log.i(TAG, "Innotech getStatusCode: " + statusCode);
        return statusCode;
    }
}
