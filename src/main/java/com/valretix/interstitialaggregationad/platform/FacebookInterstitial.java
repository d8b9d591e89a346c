/*
 * Wraps a Facebook Audience Network interstitial behind the BasePlatform preload, show and status
 * methods. preload first checks that the SDK class can be loaded and posts a report. Then, on the
 * UI thread, it builds one InterstitialAd on the first call and starts a load; later calls reload
 * only when nothing is loaded. The ad listener moves the shared statusCode along and forwards each
 * SDK event to the caller's listener, posting a report for every event except errors. show plays
 * the ad only once one is loaded, and getStatusCode returns whatever the last load request or
 * callback left.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

public class FacebookInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_FacebookInterstitial";
    /**
     * Fully qualified SDK class name probed with Class.forName; if it cannot be loaded, preload
     * returns at once and nothing is reported.
     */
    public static final String CLASS_NAME = "com.facebook.ads.InterstitialAd";
    /**
     * Application context taken from the first preload and kept afterwards; the ad object is built
     * from it rather than from the activity.
     */
    private Context mContext;
    /**
     * One status for the whole adapter: 0 before any load, 1 when loadAd is called, 2 after
     * onAdLoaded, 3 after display, 4 after onError; a dismissal sets 2 or 3.
     */
    private int statusCode = 0;
    /**
     * Null until the first preload's UI-thread task runs, then reused by every later preload and
     * by show.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * Block id sent in every report and listener callback; it starts empty and is replaced only by
     * a non-empty argument.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(final Activity activity, String appKey, final String blockId, String appSecret, String ourBlockId,
            final InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        try {
            // A missing class shows up as an exception caught below, so without the library
            // preload silently returns.
            Class fb = Class.forName(CLASS_NAME);
            if (fb == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        // A null or empty id keeps the value set by an earlier preload or show.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        Log.i(TAG, "Facebook preload: " + activity + " " + blockId+ " "+ ourBlockId);
        // Event "03" is posted on every preload call that gets past the class check, before
        // anything is created or loaded.
        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                .setEventType("03").setDspId("Facebook").setDspVersion("4.13.2")
                .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
        ReportHelper.getInstance().postReport(builder);
        // Creation and loading happen on the UI thread, so preload returns before the load has
        // even been requested.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first preload builds the ad and listener, which capture that call's
                // activity and event listener; later preloads reuse them, so callbacks keep going
                // to the first call's activity and listener.
                if (mInterstitialAd == null) {
                    mInterstitialAd = new InterstitialAd(mContext, blockId);
                    mInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.d(TAG, "onInterstitialDisplayed: " + ad);
                            statusCode = 3;
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                    .setEventType("05").setDspId("Facebook").setDspVersion("4.13.2")
                                    .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdShow(activity, mOurBlockId, "Facebook");
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.d(TAG, "onInterstitialDismissed: " + ad);
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                    .setEventType("07").setDspId("Facebook").setDspVersion("4.13.2")
                                    .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            // After a dismissal the status goes back to 2 if the SDK still reports
                            // a loaded ad, otherwise it becomes 3.
                            if (mInterstitialAd.isAdLoaded()) {
                                statusCode = 2;
                            } else {
                                statusCode = 3;
                            }
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdClose(activity, mOurBlockId);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.d(TAG, "onError: "+ad.getPlacementId()+" " + adError.getErrorMessage());
                            // Errors post no report. The status becomes 4, and the next preload
                            // finds isAdLoaded false and loads again.
                            statusCode = 4;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d(TAG, "onAdLoaded: " + ad);
                            statusCode = 2;
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                    .setEventType("04").setDspId("Facebook").setDspVersion("4.13.2")
                                    .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onCacheReady(activity,mOurBlockId);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.d(TAG, "onAdClicked: " + ad);
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                    .setEventType("06").setDspId("Facebook").setDspVersion("4.13.2")
                                    .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdClick(activity, mOurBlockId);
                            }
                        }
                    });
                    // The status becomes 1 just before each load request; the listener later
                    // replaces it with 2 or 4.
                    statusCode = 1;
                    mInterstitialAd.loadAd();
                } else if (!mInterstitialAd.isAdLoaded()) {
                    statusCode = 1;
                    mInterstitialAd.loadAd();
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        Log.i(TAG, "Facebook show: "+ activity + " " + blockId + " " + ourBlockId);

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no ad object or no loaded ad, nothing happens: no report, no callback,
                    // and no status change. Otherwise event "14" is posted, and the SDK show leads
                    // to the display and dismiss callbacks that update the status.
                    if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                .setEventType("14").setDspId("Facebook").setDspVersion("4.13.2")
                                .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        mInterstitialAd.show();
                    }
                } catch (Exception e) {
                    // Any exception from the SDK show is printed and swallowed, so the caller gets
                    // no failure callback from this path.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        if (ourBlockId != null) {
            Log.i(TAG, "Facebook getStatusCode: " + ourBlockId + " " + statusCode);
        }
        return statusCode;
    }
}
