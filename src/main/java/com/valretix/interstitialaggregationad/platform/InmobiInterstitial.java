/*
 * Adapts an InMobi interstitial to the same BasePlatform preload, show and status methods. preload
 * checks that the SDK class can be loaded, clears a spent retry counter and posts a report. Then,
 * on the UI thread, it initializes the SDK and builds a single InMobiInterstitial the first time
 * it gets a non-empty app key and a numeric block id; after that it reloads only when no ad is
 * ready. The listener updates the shared statusCode, posts reports and forwards events to the
 * caller's listener. After a load failure it reloads on its own up to three times, counting in
 * mHashMap, and show plays the ad only when it is ready.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.ad.business.network.ReportHelper;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;
import java.util.Map;

public class InmobiInterstitial extends BasePlatform{
    private static final String TAG = "ValretixAds_InmobiInterstitial";
    /**
     * Fully qualified SDK class name; if Class.forName cannot load it, preload returns before
     * touching any state.
     */
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiInterstitial";
    private InMobiInterstitial mInMobiInterstitial;
    private Context mContext;
    /**
     * Numeric placement id parsed from blockId. Parsing failure sets it to 0 and leaves the ad
     * unbuilt, so a later preload parses again.
     */
    private long realBlockId;
    /**
     * One status for the adapter: 0 before any load, 1 at each preload-driven load request, 2 on
     * load success or when preload finds an ad ready, 3 after display, 4 on load failure; a
     * dismissal sets 2 or 3.
     */
    private int statusCode = 0;
    /**
     * Failure retry counter kept under the single key "Inmobi"; it is cleared by a successful
     * load, and by the next preload once it has reached 3.
     */
    private HashMap<String,Integer> mHashMap = new HashMap<>();
    /**
     * Block id used in reports; the listener callbacks instead forward the ourBlockId captured by
     * the preload that built the ad, so the two can differ after later calls change this field.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, String appSecret, final String ourBlockId, final InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        Log.i(TAG, "Inmobi preload: " + appKey + " " + blockId + " " + ourBlockId);

        try {
            // A missing SDK shows up as an exception caught below rather than as a null result.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //如果前一次已经超过限定次数，清空之前的状态值。
        if (mHashMap.containsKey("Inmobi") && mHashMap.get("Inmobi") == 3) {
            mHashMap.clear();
        }
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        // A null or empty id keeps the value from an earlier preload or show.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Event "03" is posted on every preload that gets past the class check, even when the app
        // key or block id later turns out unusable.
        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                .setEventType("03").setDspId("Inmobi").setDspVersion("6.1.1")
                .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
        ReportHelper.getInstance().postReport(builder);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first usable preload builds the ad; its listener keeps that call's
                // activity, ourBlockId and event listener for good.
                if (mInMobiInterstitial == null) {
                    // With an empty app key nothing is built and the status is unchanged, so the
                    // next preload tries the whole setup again.
                    if (TextUtils.isEmpty(appKey)) {
                        Log.e(TAG, "Inmobi appkey error!!!");
                    } else {
                        if (!TextUtils.isEmpty(blockId)) {
                            try {
                                // A blockId that is not a number creates no ad object, as an
                                // empty one does.
                                realBlockId = Long.valueOf(blockId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                realBlockId = 0;
                                Log.e(TAG, "Inmobi blockId error!!!");
                                return;
                            }
                        } else {
                            Log.e(TAG, "Inmobi blockId error!!!");
                            return;
                        }
                        // The SDK is initialized only here, right before the ad object is first
                        // built, with this call's activity and app key.
                        InMobiSdk.init(activity, appKey);
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
                        mInMobiInterstitial = new InMobiInterstitial(activity, realBlockId, new InMobiInterstitial.InterstitialAdListener2() {
                            @Override
                            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                Log.d(TAG, "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + String.valueOf(inMobiAdRequestStatus.getStatusCode()));
                                // Each failure sets status 4 and notifies the caller before any
                                // retry. The automatic reloads below do not set status 1, so it
                                // stays 4 until a later callback changes it.
                                statusCode = 4;
                                if (interstitialNordeZoEventListener != null) {
                                    interstitialNordeZoEventListener.onAdFailed(activity, ourBlockId);
                                }
                                // For example, the first failure stores 1 and reloads, the second
                                // raises it to 2 and the third to 3, each time reloading. A fourth
                                // failure finds 3 and stops, giving three automatic reloads per
                                // run.
                                if (mHashMap.containsKey("Inmobi")) {
                                    if (mHashMap.get("Inmobi") < 3) {
                                        int count = mHashMap.get("Inmobi")+1;
                                        mHashMap.put("Inmobi", count);
                                        mInMobiInterstitial.load();
                                    }
                                } else {
                                    mHashMap.put("Inmobi", 1);
                                    mInMobiInterstitial.load();
                                }
                            }

                            @Override
                            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                                // Only logs; the status waits for onAdLoadSucceeded.
                                Log.d(TAG, "onAdReceived");
                            }

                            @Override
                            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                                Log.d(TAG, "onAdLoadSucceeded");
                                statusCode = 2;
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                        .setEventType("04").setDspId("Inmobi").setDspVersion("6.1.1")
                                        .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (interstitialNordeZoEventListener != null) {
                                    interstitialNordeZoEventListener.onCacheReady(activity, ourBlockId);
                                }
                                // A success ends the retry run, so the next failure starts
                                // counting from 1 again.
                                if (mHashMap.containsKey("Inmobi")) {
                                    mHashMap.clear();
                                }
                            }

                            @Override
                            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                // Only logs the size of the map; no status, report or callback
                                // follows.
                                Log.d(TAG, "onAdRewardActionCompleted: "+ map.size());
                            }

                            @Override
                            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                                // A display failure only logs; the status is unchanged and the
                                // caller is told nothing.
                                Log.d(TAG, "onAdDisplayFailed");
                            }

                            @Override
                            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                                Log.d(TAG, "onAdWillDisplay");
                            }

                            @Override
                            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                                Log.d(TAG, "onAdDisplayed");
                                statusCode = 3;
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                        .setEventType("05").setDspId("Inmobi").setDspVersion("6.1.1")
                                        .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (interstitialNordeZoEventListener != null) {
                                    interstitialNordeZoEventListener.onAdShow(activity, ourBlockId, "Inmobi");
                                }
                            }

                            @Override
                            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                Log.d(TAG, "onAdInteraction");
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                        .setEventType("06").setDspId("Inmobi").setDspVersion("6.1.1")
                                        .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (interstitialNordeZoEventListener != null) {
                                    interstitialNordeZoEventListener.onAdClick(activity, ourBlockId);
                                }
                            }

                            @Override
                            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                                Log.d(TAG, "onAdDismissed");
                                // After a dismissal the status goes back to 2 if the SDK still
                                // reports a ready ad, otherwise it becomes 3.
                                if (mInMobiInterstitial.isReady()) {
                                    statusCode = 2;
                                } else {
                                    statusCode = 3;
                                }
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                                        .setEventType("07").setDspId("Inmobi").setDspVersion("6.1.1")
                                        .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (interstitialNordeZoEventListener != null) {
                                    interstitialNordeZoEventListener.onAdClose(activity, ourBlockId);
                                }
                            }

                            @Override
                            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                                // Only logs; no report or callback is made for leaving the app.
                                Log.d(TAG, "onUserLeftApplication");
                            }
                        });
                        statusCode = 1;
                        mInMobiInterstitial.load();
                    }
                } else {
                    // Later preloads reuse the existing ad. A ready ad is not reloaded and only
                    // sets the status to 2, while an ad that is not ready is loaded again with
                    // status 1.
                    if (!mInMobiInterstitial.isReady()) {
                        statusCode = 1;
                        mInMobiInterstitial.load();
                    } else if (mInMobiInterstitial.isReady()) {
                        statusCode = 2;
                    }
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        Log.i(TAG, "Inmobi show: "+ " " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad object or no ready ad, nothing happens: no report, no callback, and
                // no status change. Otherwise event "14" is posted before the SDK show.
                if (mInMobiInterstitial != null && mInMobiInterstitial.isReady()) {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2)
                            .setEventType("14").setDspId("Inmobi").setDspVersion("6.1.1")
                            .setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                    ReportHelper.getInstance().postReport(builder);
                    mInMobiInterstitial.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // Returns the single status shared by all block ids; the argument is not used.
        Log.i(TAG, "Inmobi getStatusCode: " + statusCode);
        return statusCode;
    }
}
