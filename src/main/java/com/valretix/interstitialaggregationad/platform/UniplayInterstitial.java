/*
 * Wraps the Uniplay interstitial SDK behind the BasePlatform contract of preload, show and
 * getStatusCode. preload returns early if the SDK class cannot be loaded. It then checks the
 * activity and appKey and posts a request report. On the UI thread it either creates one
 * InterstitialAd keyed by the appKey, or reloads the existing ad when more than 7 seconds have
 * passed since the last request. The ad's listener callbacks move statusCode, post report events
 * and forward each event to the listener. show displays only when the SDK reports the ad ready and
 * statusCode is 2. The blockId arguments are never used; the appKey alone selects the ad.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;

/**
 * Uniplay
 */
public class UniplayInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_UniplayInterstitial";
    public static final String CLASS_NAME = "com.uniplay.adsdk.InterstitialAd";

    private InterstitialAd mInterstitialAd;
    private Context mContext;
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;

    // 0 none, 1 loading, 2 ready, 3 shown, 4 failed
    private int statusCode = 0;
    /**
     * Set only by show(), not by preload(), so callbacks before the first show use the initial
     * value.
     */
    private String mOurBlockId = "";
    private String mAppkey;
    /**
     * Time in milliseconds of the last load request, used to keep requests more than 7 seconds
     * apart.
     */
    private long timeStamp;

    public UniplayInterstitial() {

    }

    /**
     * 预加载
     *
     * @param appKey    一个标识应用程序和开发人员的字符串
     * @param blockId   一个标识广告位的字符串
     * @param ourBlockId 一个标识广告位的字符串
     */
    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, final String appSecret, final String ourBlockId,
                        InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        try{
            // Class.forName throws when the Uniplay library is absent, and the catch then ends
            // preload with the status unchanged and no listener call.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                return;
            }
            Log.i(TAG, "Uniplay preload: " + appKey + " " + ourBlockId);
        } catch (Exception e){
            e.printStackTrace();
            return;
        }

        if (interstitialNordeZoEventListener != null) {
            mInterstitialNordeZoEventListener = interstitialNordeZoEventListener;
        }

        // A missing activity or appKey sets failed status but, unlike a load failure, does not
        // call onAdFailed.
        if (activity == null) {
            Log.e(TAG, "activity error");
            statusCode = 4;
            return;
        }

        mContext = activity.getApplicationContext();

        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "appKey error");
            statusCode = 4;
            return;
        }
        mAppkey = appKey;

        // The 03 request and 04 ready reports carry no block id, while the other events include
        // mOurBlockId.
        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("03").setDspId("Uniplay").setDspVersion("5.3.0").setSdkVersion(NordeZoConfiguration.sdk_version);
        ReportHelper.getInstance().postReport(builder);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd == null) {
                    // The ad is created with the stored appKey, so a later preload with a
                    // different appKey updates the field but not this ad.
                    mInterstitialAd = new InterstitialAd(activity, mAppkey);
                    mInterstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            Log.d(TAG, "onInterstitialAdReady");

                            statusCode = 2;
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("04").setDspId("Uniplay").setDspVersion("5.3.0").setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onCacheReady(activity, mOurBlockId);
                            }
                        }

                        @Override
                        public void onInterstitialAdShow() {
                            Log.d(TAG, "onInterstitialAdShow");

                            statusCode = 3;
                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("05").setDspId("Uniplay").setDspVersion("5.3.0").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdShow(activity, mOurBlockId, "Uniplay");
                            }
                        }

                        @Override
                        public void onInterstitialAdClick() {
                            Log.d(TAG, "onInterstitialAdClick");

                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("06").setDspId("Uniplay").setDspVersion("5.3.0").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdClick(activity, mOurBlockId);
                            }
                        }

                        @Override
                        public void onInterstitialAdFailed(String errorMsg) {
                            Log.d(TAG, "onInterstitialAdFailed: " + errorMsg);

                            statusCode = 4;
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                            }
                        }

                        @Override
                        public void onInterstitialAdClose() {
                            Log.d(TAG, "onInterstitialAdClose");

                            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("07").setDspId("Uniplay").setDspVersion("5.3.0").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                            ReportHelper.getInstance().postReport(builder);
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdClose(activity, mOurBlockId);
                            }
                        }
                    });
                    // Status and timestamp are set before the load call, so a callback during it
                    // is not overwritten and the throttle below counts from this request.
                    statusCode = 1;
                    timeStamp = System.currentTimeMillis();
                    mInterstitialAd.loadInterstitialAd();
                } else {
                    // Example: with the last request at 10000 ms, a preload at 15000 ms (5000 ms
                    // later) is only logged and keeps the current status, while one at 17001 ms
                    // (7001 ms later) reloads. The first request never passes through this check.
                    if (System.currentTimeMillis() - timeStamp > 7000) {
                        statusCode = 1;
                        timeStamp = System.currentTimeMillis();
                        mInterstitialAd.loadInterstitialAd();
                    } else {
                        Log.w(TAG, "Uniplay must request interval 7 seconds!!!");
                    }
                }
            }
        });
    }

    /**
     * 渲染广告视图
     *
     * @param blockId 一个标识广告位的字符串
     * @param ourBlockId 一个标识广告位的字符串
     */
    @Override
    public void show(final Activity activity, final String blockId, final String ourBlockId) {
        Log.i(TAG, "Uniplay show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // With a null activity the call silently does nothing.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both conditions must hold: after a show, status 3 blocks a repeat even if
                    // the SDK still reports the ad ready.
                    if (mInterstitialAd != null && mInterstitialAd.isInterstitialAdReady() && statusCode == 2) {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("14").setDspId("Uniplay").setDspVersion("5.3.0").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                        ReportHelper.getInstance().postReport(builder);
                        mInterstitialAd.showInterstitialAd(activity);
                    }
                }
            });
        }
    }

    /**
     * 获得当前状态
     * @return 广告状态码
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        // The ourBlockId argument is ignored; one status covers the whole instance.
        Log.i(TAG, "Uniplay getStatusCode: " + statusCode);
        return statusCode;
    }
}
