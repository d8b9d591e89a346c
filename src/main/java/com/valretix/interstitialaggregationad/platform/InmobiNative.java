/*
 * Wraps the InMobi native SDK so the aggregation layer can preload, show, click and unbind one
 * native ad, reporting progress to a shared event listener. preload checks that the SDK class is
 * present and stores the listener, context and our block id. Then, on the UI thread, it creates
 * the InMobiNative once and loads it, or reloads it on later calls. On load success the JSON ad
 * content becomes a NativeAdBean and its assets are downloaded; only a successful download caches
 * the bean and fires onCacheReady. One statusCode field tracks the stages (1 loading, 2 cached, 3
 * shown, 4 failed) for every block id.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.valretix.interstitialaggregationad.AnalysisBuilder;
import com.valretix.interstitialaggregationad.InterstitalAggregationSDK;
import com.valretix.interstitialaggregationad.bean.NativeAdBean;
import com.valretix.interstitialaggregationad.download.NativeDownloadManager;
import com.valretix.interstitialaggregationad.listener.InterstitalDownloadListener;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;
import com.valretix.interstitialaggregationad.nativead.NativeCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inmobi native广告平台代码实现
 *
 */
public class InmobiNative extends BaseNativePlatform {
    private static final String TAG = "ValretixAds_Inmobi_Native";
    /**
     * Set only on the first preload, together with mContext; click opens the landing page from
     * this activity.
     */
    private Activity mActivity;
    /**
     * Application context of the first preload, passed to every analytics event.
     */
    private Context mContext;
    /**
     * Only the listener from the first preload is kept; listeners passed later are ignored.
     */
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;
    /**
     * Created once in preload and reused for every later load, bind, click and unbind.
     */
    private InMobiNative inMobiNative;

    /**
     * Numeric form of the block id, reset to 0 when parsing fails.
     */
    private long realBlockId;
    /**
     * Starts at 0 and never returns to it; getStatusCode reports it unchanged.
     */
    private int statusCode = 0;
    /**
     * Replaced by each non-empty ourBlockId, so every callback and event reports the most recent
     * one.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, String serverConfig, final String ourBlockId, final InterstitialNordeZoEventListener listener) {
        // Class.forName throws when the InMobi SDK is not on the classpath; preload then returns
        // without storing anything or notifying the listener.
        try {
            Class clazz = Class.forName("com.inmobi.ads.InMobiNative");
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Log.v(TAG, "Inmobi_Native preload: " + appKey + " " + blockId + " " + ourBlockId);

        if (mInterstitialNordeZoEventListener == null) {
            mInterstitialNordeZoEventListener = listener;
        }

        // mActivity and mContext are set together and only once, so later preloads from other
        // activities do not replace them.
        if (mContext == null) {
            mActivity = activity;
            mContext = activity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Creating and loading the ad run on the UI thread, so preload returns before either
        // happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad and its listener are created only once. Callbacks keep the activity
                // captured on this first call and report the latest ourBlockId.
                if (inMobiNative == null) {
                    // An empty appKey or blockId only logs: no ad is created, the listener is not
                    // told and statusCode keeps its previous value.
                    if (TextUtils.isEmpty(appKey)) {
                        Log.v(TAG, "Inmobi appkey error!!!");
                    } else if (TextUtils.isEmpty(blockId)) {
                        Log.v(TAG, "Inmobi blockId error!!!");
                    } else {
                        try {
                            // A non-numeric block id creates no ad and starts no load, as an
                            // empty one does.
                            realBlockId = Long.valueOf(blockId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            realBlockId = 0;
                            Log.v(TAG, "Inmobi blockId error!!!");
                            return;
                        }

                        // The SDK is initialised only on this first-creation path; reloads skip
                        // it.
                        InMobiSdk.init(activity, appKey);
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);

                        inMobiNative = new InMobiNative(activity, realBlockId, new InMobiNative.NativeAdListener() {
                            public void onAdLoadSucceeded(final InMobiNative nativeAd) {
                                Log.v(TAG, "onAdLoadSucceeded: " + mOurBlockId);
                                try {
                                    // title, description and landingURL are required. If any is
                                    // missing, the outer catch reports a failure as a failed
                                    // download does.
                                    JSONObject jsonObject = new JSONObject((String) nativeAd.getAdContent());
                                    Log.v(TAG, "InMobiNative getAdContent： " + jsonObject.toString());

                                    final NativeAdBean nativeBean = new NativeAdBean();
                                    nativeBean.platformName = "Inmobi";
                                    nativeBean.ourBlockId = mOurBlockId;

                                    nativeBean.title = jsonObject.getString("title");
                                    nativeBean.desc = jsonObject.getString("description");
                                    try {
                                        // icon and screenshots are each a nested JSON string
                                        // holding a url field and are optional; a missing or
                                        // malformed one leaves its URL empty. For example, content
                                        // {"title":"A","description":"B","landingURL":"u"} gives
                                        // empty iconUrl and imageUrl and still proceeds to the
                                        // download.
                                        JSONObject icon = new JSONObject(jsonObject.getString("icon"));
                                        nativeBean.iconUrl = icon.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        nativeBean.iconUrl = "";
                                    }
                                    try {
                                        JSONObject screenshots = new JSONObject(jsonObject.getString("screenshots"));
                                        nativeBean.imageUrl = screenshots.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        nativeBean.imageUrl = "";
                                    }
                                    nativeBean.clickUrl = jsonObject.getString("landingURL");
                                    nativeBean.adId = "";

                                    // Success caches the bean handed back by the download
                                    // listener, which is not necessarily the same object as
                                    // nativeBean.
                                    NativeDownloadManager.getInstance().download(activity, mOurBlockId, nativeBean, new InterstitalDownloadListener() {
                                        @Override
                                        public void onDownloadSucceeded(NativeAdBean nativeAdBean) {
                                            Log.v(TAG, "onDownloadSucceeded");
                                            // statusCode becomes 2 and the bean is cached before
                                            // onCacheReady fires, so the listener can show the ad
                                            // from inside that callback.
                                            statusCode = 2;
                                            AnalysisBuilder.getInstance().postEvent(mContext,
                                                    InterstitalAggregationSDK.getInstance().generateReportInfoBean(mOurBlockId, "44", "6.1.1", "Inmobi", "4"));
                                            NativeCacheManager.getInstance().putNativeBean(nativeAdBean);
                                            if (mInterstitialNordeZoEventListener != null) {
                                                mInterstitialNordeZoEventListener.onCacheReady(activity, mOurBlockId);
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailed(NativeAdBean nativeAdBean) {
                                            Log.v(TAG, "onDownloadFailed");
                                            statusCode = 4;
                                            if (mInterstitialNordeZoEventListener != null) {
                                                mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    statusCode = 4;
                                    if (mInterstitialNordeZoEventListener != null) {
                                        mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                                    }
                                }
                            }

                            // A load failure from the SDK ends the same way as a parse or download
                            // failure: statusCode 4 and onAdFailed.
                            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                Log.v(TAG, "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + String.valueOf(inMobiAdRequestStatus.getStatusCode()));
                                statusCode = 4;
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdFailed(activity, mOurBlockId);
                                }
                            }

                            // Display, dismiss and leave-application events only log and leave
                            // statusCode unchanged.
                            public void onAdDisplayed(InMobiNative inMobiNative) {
                                Log.v(TAG, "onAdDisplayed");
                            }

                            public void onAdDismissed(InMobiNative nativeAd) {
                                Log.v(TAG, "onAdDismissed");
                            }

                            public void onUserLeftApplication(InMobiNative nativeAd) {
                                Log.v(TAG, "onUserLeftApplication");
                            }

                        });

                        // statusCode 1 and the 43 event are posted at each load start, on first
                        // creation and on every reload alike.
                        statusCode = 1;
                        AnalysisBuilder.getInstance().postEvent(mContext,
                                InterstitalAggregationSDK.getInstance().generateReportInfoBean(mOurBlockId, "43", "6.1.1", "Inmobi", "4"));
                        // Extras are set only here, before the first load; the reload branch does
                        // not set them again.
                        Map<String, String> requestParams = new HashMap<>();
                        requestParams.put("iem", "867981021082998");

                        inMobiNative.setExtras(requestParams);
                        inMobiNative.load();
                    }
                } else {
                    // Once the ad exists, any new appKey or blockId passed to preload is ignored
                    // and the same ad is simply reloaded.
                    statusCode = 1;
                    AnalysisBuilder.getInstance().postEvent(mContext,
                            InterstitalAggregationSDK.getInstance().generateReportInfoBean(mOurBlockId, "43", "6.1.1", "Inmobi", "4"));
                    inMobiNative.load();
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String ourBlockId, NativeAdBean nativeBean, View view) {
        Log.v(TAG, "Inmobi_Native show");
        // Binding needs both a view and a created ad. The 45 event is posted before bind, and any
        // exception from bind is swallowed.
        if (view != null && inMobiNative != null) {
            try {

                AnalysisBuilder.getInstance().postEvent(mContext,
                        InterstitalAggregationSDK.getInstance().generateReportInfoBean(mOurBlockId, "45", "6.1.1", "Inmobi", "4"));

                Log.v(TAG, "Inmobi_Native bind view: " + view + "   inMobiNative:" + inMobiNative);
                InMobiNative.bind(view, inMobiNative);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // statusCode 3 and onAdShow happen even when nothing was bound; onAdShow uses
        // nativeBean.ourBlockId, so nativeBean must be non-null.
        statusCode = 3;
        if (mInterstitialNordeZoEventListener != null) {
            mInterstitialNordeZoEventListener.onAdShow(activity, nativeBean.ourBlockId, "InmobiNative");
        }

    }

    @Override
    public int getStatusCode(String blockId) {
        // blockId is ignored; the single shared status is returned for any id.
        Log.v(TAG, "getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public void click(View view, NativeAdBean nativeBean) {
        Log.v(TAG, "Inmobi_Native click view: " + view + "   inMobiNative:" + inMobiNative);
        // Nothing happens until preload has created the ad. Otherwise the order is: post event 46,
        // report the click to InMobi, notify the listener, then open clickUrl with ACTION_VIEW.
        if (inMobiNative != null) {
            AnalysisBuilder.getInstance().postEvent(mContext,
                    InterstitalAggregationSDK.getInstance().generateReportInfoBean(mOurBlockId, "46", "6.1.1", "Inmobi", "4"));
            inMobiNative.reportAdClick(null);
            if (mInterstitialNordeZoEventListener != null) {
                mInterstitialNordeZoEventListener.onAdClick(mActivity, mOurBlockId);
            }
            try {
                // Any exception from parsing clickUrl or starting the activity is swallowed after
                // the listener has already been told about the click.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nativeBean.clickUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unbindView(View view, NativeAdBean nativeBean) {
        Log.v(TAG, "Inmobi_Native unbindView view: " + view + " inMobiNative:" + inMobiNative);
        // Unbinding needs both a view and a created ad; any exception from unbind is swallowed.
        if (view != null && inMobiNative != null) {
            try {
                InMobiNative.unbind(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
