/*
 * Wraps the Mobvista interstitial SDK behind the BasePlatform contract of preload, show and
 * getStatusCode. preload stores the ids and the listener. It initializes the SDK once, guarded by
 * a static flag. Then, on the UI thread, it builds a single MVInterstitialHandler whose callbacks
 * move statusCode through loading, ready, shown and failed, post report events and forward each
 * event to the listener. show only displays when statusCode is 2, so a caller must preload first
 * and then wait for onCacheReady or poll getStatusCode. The handler, ids and listener are instance
 * fields, so later preloads reuse the handler built by the first one.
 */
package com.valretix.interstitialaggregationad.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.ad.business.network.ReportHelper;
import com.valretix.interstitialaggregationad.NordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Mobvista
 */
@SuppressLint("LongLogTag")
public class MobvistaInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_MobvistaInterstitial";
    public static final String CLASS_NAME = "com.mobvista.msdk.out.MVInterstitialHandler";

    private MVInterstitialHandler mMvInterstitialHandler;
    private Context mContext;
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;

    // 0 none, 1 loading, 2 ready, 3 shown, 4 failed
    private int statusCode = 0;

    /**
     * Mobvista unit id; it is only read when the handler is first built, so a later preload with a
     * different blockId updates this field but not the existing handler's unit.
     */
    private String mBlockId = "";
    /**
     * Block id sent with reports and listener callbacks; an empty value from preload or show
     * leaves the previous one in place.
     */
    private String mOurBlockId = "";
    private String mAppkey;
    private String mAppSecret;

    public MobvistaInterstitial() {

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
        Log.i(TAG, "Mobvista preload: " + appKey + " " + blockId + " " + ourBlockId);
        // A null listener keeps the one registered by an earlier call rather than clearing it.
        if (interstitialNordeZoEventListener != null) {
            mInterstitialNordeZoEventListener = interstitialNordeZoEventListener;
        }

        // The application context is captured once and passed to SDK init; it does not tie the SDK
        // to the calling activity's lifetime.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }

        if (!TextUtils.isEmpty(appSecret)) {
            mAppSecret = appSecret;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // With an empty blockId nothing is loaded, no report is posted, and the listener gets
        // onAdFailed at once while statusCode stays unchanged.
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
            // Init and handler work run later on the UI thread, so preload returns before any of
            // it has happened.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The static flag is set before init, so later preloads from this or any other
                    // instance skip initialization.
                    if (!NordeZoConfiguration.mobvistaStatus) {
                        Log.i(TAG, "Mobvista init: " + appKey);

                        NordeZoConfiguration.mobvistaStatus = true;

                        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                        // The configuration map is built from this call's appSecret and appKey
                        // parameters, not from the stored fields.
                        Map<String, String> configurationMap = sdk.getMVConfigurationMap(appSecret, appKey);
                        sdk.init(configurationMap, mContext);
                    }

                    // Report event 03 is posted on every preload that has a block id, whether or
                    // not init ran in this call.
                    ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("03").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                    ReportHelper.getInstance().postReport(builder);

                    // An existing handler keeps its original listener and unit id; only a fresh
                    // load is started on it.
                    if (mMvInterstitialHandler != null) {
                        statusCode = 1;
                        mMvInterstitialHandler.preload();
                    } else {

                        Map<String, Object> properties = new HashMap<>();
                        properties.put("unit_id", mBlockId);

                        // The handler is bound to the activity of the first preload, and later
                        // preloads from other activities keep using it.
                        mMvInterstitialHandler = new MVInterstitialHandler(activity, properties);

                        mMvInterstitialHandler.setInterstitialListener(new InterstitialListener() {
                            @Override
                            public void onInterstitialLoadSuccess() {
                                Log.d(TAG, "onInterstitialLoadSuccess");

                                // Status 2 is the only value that lets show() display the ad.
                                statusCode = 2;

                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("04").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onCacheReady(activity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onInterstitialLoadFail(String errorMsg) {
                                Log.d(TAG, "onInterstitialLoadFail: " + errorMsg);

                                // Load and show failures both set status 4 and both call
                                // onAdFailed, so the listener receives the same signal for either.
                                statusCode = 4;
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onInterstitialShowSuccess() {
                                Log.d(TAG, "onInterstitialShowSuccess");

                                // Once shown, the status stays 3, which blocks show() until a new
                                // preload brings it back to 2.
                                statusCode = 3;
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("05").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdShow(activity, mOurBlockId, "Mobvista");
                                }
                            }

                            @Override
                            public void onInterstitialShowFail(String errorMsg) {
                                Log.d(TAG, "onInterstitialShowFail: " + errorMsg);

                                statusCode = 4;
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onInterstitialClosed() {
                                Log.d(TAG, "onInterstitialClosed");

                                // Closing does not change statusCode, so it stays at 3 after the
                                // ad is dismissed.
                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("07").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdClose(activity, mOurBlockId);
                                }
                            }

                            @Override
                            public void onInterstitialAdClick() {
                                Log.d(TAG, "onInterstitialAdClick");

                                ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("06").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                                ReportHelper.getInstance().postReport(builder);
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdClick(activity, mOurBlockId);
                                }
                            }
                        });

                        // Loading status is set before the load call, so a result callback that
                        // fires during that call is not overwritten afterwards.
                        statusCode = 1;
                        mMvInterstitialHandler.preload();
                    }
                }
            });
        } else {
            if (mInterstitialNordeZoEventListener != null) {
                mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
            }
        }
    }

    /**
     * 渲染广告视图
     *
     * @param blockId 一个标识广告位的字符串
     * @param ourBlockId 一个标识广告位的字符串
     */
    @Override
    public void show(final Activity activity, final String blockId, final String ourBlockId) {
        Log.i(TAG, "Mobvista show: " + ourBlockId);
        // A non-empty id here also changes the id that later callbacks of the already loaded ad
        // report.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unless the last load succeeded and nothing has been shown since, the call does
                // nothing, posts no report and fires no listener event.
                if (mMvInterstitialHandler != null && statusCode == 2) {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(2).setAdType(2).setEventType("14").setDspId("Mobvista").setDspVersion("8.1.42").setBlockId(mOurBlockId).setSdkVersion(NordeZoConfiguration.sdk_version);
                    ReportHelper.getInstance().postReport(builder);
                    mMvInterstitialHandler.show();
                }
            }
        });
    }

    /**
     * 获得当前状态
     * @return 广告状态码
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        // The ourBlockId argument is only logged; one status covers the whole instance.
        Log.i(TAG, "Mobvista getStatusCode: " + ourBlockId + "   " + statusCode);
        return statusCode;
    }
}
