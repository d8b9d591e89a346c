/*
 * Plays a splash ad through the Centrixlink shared instance into a caller-supplied container, and
 * turns its callbacks into ReportHelper events and SplashAdListener calls. preload validates the
 * app key and secret, and only then stores the listener, ids and status. show starts the SDK with
 * the stored credentials, requests the splash, and arms a 5 second fallback dismissal on a
 * main-looper handler. The SDK's close and failure callbacks clear that handler, so the fallback
 * is cancelled once the SDK finishes first.
 */
package com.talvetro.ad.splash.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.centrixlink.SDK.AD_PlayError;
import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.SplashADEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.talvetro.ad.common.utils.LogUtil;
import com.talvetro.ad.splash.SplashAdListener;

import java.util.Map;

public class CentrixLinkSplash extends BaseSplashPlatform {
    private final static String TAG = "ValretixAds_CentrixLinkSplash";
    public static final String NAME = "CentrixLink";
    private static final String VERSION = "2.4.0";
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";

    private Activity mActivity;
    private SplashAdListener mSplashAdListener;
    private Context mContext;
    private String mAppkey;
    private String mAppSecret;
    /**
     * 0 until a preload passes both a key and a secret, then 2; a rejected preload leaves any
     * earlier value.
     */
    private int mStatusCode = 0;
    private String mBlockId = "";
    private String mAppBlockId = "";
    /**
     * Bound to the main looper and used only for the fallback timer, so clearing all its callbacks
     * cancels exactly that timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getStatusCode(String pAppBlockId) {
        return mStatusCode;
    }

    @Override
    public void preload(Activity pActivity, String pAppKey, String pAppSecret, String pBlockId, String pAppBlokId, SplashAdListener pSplashAdListener) {
        LogUtil.v(TAG, "Centrixlink_Splash preload: " + pAppKey + "   " + pBlockId);
        LogUtil.v(TAG, "Centrixlink_Splash appsecret set: " + !TextUtils.isEmpty(pAppSecret));

        // Only the first activity is kept; later preloads with another activity do not replace it.
        if (mActivity == null) {
            mActivity = pActivity;
            mContext = mActivity.getApplicationContext();
        }

        // A missing key is reported before the secret is checked. With a key but no secret, the
        // key is stored but the listener, ids and status are not, and the failure goes straight to
        // the passed listener.
        if (!TextUtils.isEmpty(pAppKey)) {
            mAppkey = pAppKey;

            if (!TextUtils.isEmpty(pAppSecret)) {
                mAppSecret = pAppSecret;
                // Empty block ids keep their earlier values; mAppBlockId is attached only to the
                // display report.
                if (!TextUtils.isEmpty(pBlockId)) {
                    mBlockId = pBlockId;
                }

                if (!TextUtils.isEmpty(pAppBlokId)) {
                    mAppBlockId = pAppBlokId;
                }

                mSplashAdListener = pSplashAdListener;
                mStatusCode = 2;
            } else if (pSplashAdListener != null) {
                pSplashAdListener.onAdFailure("Centrixlink AppSecret is empty");
            }
        } else if (pSplashAdListener != null) {
            pSplashAdListener.onAdFailure("Centrixlink appkey is empty");
        }
    }

    @Override
    public void show(final ViewGroup pContainer, String p3rdBlockId, String pAppBlockId) {
        // Does nothing if no preload ever ran, since there is then no activity.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);

                    builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);

                    Centrixlink centrixlink = Centrixlink.sharedInstance();
                    // The SDK is started on every show, right before the splash is requested. If
                    // the last preload was rejected, these credentials are those of an earlier
                    // successful call, or null.
                    centrixlink.startWithAppID(mActivity, mAppkey, mAppSecret);

                    centrixlink.playSplashAD(mActivity, pContainer, new SplashADEventListener() {
                        @Override
                        public void centrixlinkSplashADDidShow(Map pMap) {
                            LogUtil.v(TAG, "onShowSplashPresentView");
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setBlockId(mAppBlockId).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            //  开屏广告成功展示
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdPresent();
                            }
                        }

                        @Override
                        public void centrixlinkSplashADShowFail(AD_PlayError error) {
                            LogUtil.v(TAG, "onShowSplashError: 16908299");
                            // Clears the fallback dismissal timer on this handler before the
                            // failure is reported to the listener.
                            mHandler.removeCallbacksAndMessages(null);
                            // 开屏广告展示失败
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdFailure(error == null ? "" : error.getDesc());
                            }
                        }

                        @Override
                        public void centrixlinkSplashADClosed(Map pMap) {
                            LogUtil.v(TAG, "onSplashADClosed");
                            // Example: if the SDK closes the splash 3000 ms after show, this
                            // clears the timer due at 5000 ms, so the listener gets one
                            // onAdDismissed instead of two.
                            mHandler.removeCallbacksAndMessages(null);
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdDismissed();
                            }
                        }

                        @Override
                        public void centrixlinkSplashADSkip(Map pMap) {
                            LogUtil.v(TAG, "centrixlinkSplashADSkip");
                        }

                        @Override
                        public void centrixlinkSplashADAction(Map pMap) {
                            LogUtil.v(TAG, "onSplashADClicked");
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdClicked();
                            }
                        }
                    });

                    // 5 秒后通知关闭开屏
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fires on the main looper 5000 ms after show, unless the SDK reports
                            // close or failure first.
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdDismissed();
                            }
                        }
                    }, 5000);
                }
            });
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
    }
}
