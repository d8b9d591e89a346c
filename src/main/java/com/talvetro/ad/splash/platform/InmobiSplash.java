/*
 * Turns an InMobi native ad into an image splash. preload checks that the SDK class is present,
 * initializes the SDK and starts loading a native ad. The load listener pulls an image URL from
 * the ad's JSON content, downloads it to a file named by the URL's MD5, and draws it into an
 * ImageView. show adds that full-size ImageView to the container and arms a 5 second dismissal on
 * the main-looper handler created in preload. The view, the native ad and the handler are shared
 * between the load path and show, so the image appears only if show has created the view before
 * the download finishes.
 */
package com.talvetro.ad.splash.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetro.ad.business.network.DownloadListener;
import com.talvetro.ad.business.network.HttpHelper;
import com.talvetro.ad.business.network.ReportHelper;
import com.talvetro.ad.common.utils.LogUtil;
import com.talvetro.ad.common.utils.Utils;
import com.talvetro.ad.splash.NordeZoConfiguration;
import com.talvetro.ad.splash.SplashAdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiSplash extends BaseSplashPlatform {
    private final static String TAG = "ValretixAds_InmobiSplash";
    public static final String NAME = "Inmobi";
    private static final String VERSION = "6.1.1";
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiNative";

    private Activity mActivity;
    private Context mContext;
    private SplashAdListener mSplashAdListener;
    private InMobiNative mInMobiNative;
    private ImageView mImageView;
    /**
     * Created in preload; until then show arms no dismissal timer.
     */
    private Handler mHandler;
    /**
     * 0 before preload, 2 once the load has been started, and 4 after the SDK reports a load
     * failure.
     */
    private int mStatusCode = 0;
    private String mBlockId = "";
    private String mAppBlockId = "";

    private String mAppkey;

    @Override
    public int getStatusCode(String pGameBlockId) {
        return mStatusCode;
    }

    @Override
    public void preload(Activity pActivity, String pAppKey, String pAppSecret, String pBlockId, String pAppBlokId, SplashAdListener pSplashAdListener) {
        try {
            // If the SDK class cannot be found, Class.forName throws, the stack trace is printed,
            // and preload returns with nothing stored and the status still 0.
            Class<?> clz = Class.forName(CLASS_NAME);
            if (clz == null) {
                return;
            }
        } catch (Exception pE) {
            pE.printStackTrace();
            return;
        }

        LogUtil.v(TAG, "Inmobi_Splash preload");

        if (mActivity == null) {
            mActivity = pActivity;
            mContext = mActivity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(pAppKey)) {
            mAppkey = pAppKey;
        }

        if (!TextUtils.isEmpty(pBlockId)) {
            mBlockId = pBlockId;
        }

        // The native ad constructor takes a long. A value such as "12345" becomes 12345, while a
        // null or non-numeric id such as "abc" leaves 0 after the logged NumberFormatException,
        // and the load still goes ahead.
        long realBlockId = 0;
        try {
            realBlockId = Long.valueOf(pBlockId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(pAppBlokId)) {
            mAppBlockId = pAppBlokId;
        }

        // Bound to the main looper, so both the dismissal timers and the posted showImage run on
        // the thread that may touch the views.
        mHandler = new Handler(Looper.getMainLooper());
        mSplashAdListener = pSplashAdListener;

        // When an empty key is passed, mAppkey still holds an earlier key, or null.
        InMobiSdk.init(mActivity, mAppkey);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);

        // In this class the 03 report is sent at preload, before any show call.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportSplash(builder);

        mInMobiNative = new InMobiNative(mActivity, realBlockId, new InmobiSplashAdLitener());
        mInMobiNative.load();
        mStatusCode = 2;
    }

    @Override
    public void show(final ViewGroup pContainer, String p3rdBlockId, String pAppBlockId) {
        LogUtil.v(TAG, "Inmobi_Splash show: " + mAppkey + " " + mBlockId + " " + pAppBlockId);
        // The view is created before the image arrives. If the container is null, the listener
        // gets onAdFailure and no view exists, yet the timer below is still armed.
        initImageView(pContainer);
        if (mHandler != null) {
            // After 5000 ms the splash is reported closed and dismissed, whether or not the image
            // was drawn.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdDismissed();
                    }
                }
            }, 5000L);
        }
    }

    private void initImageView(ViewGroup pContainer) {
        if (pContainer == null) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdFailure("InmobiSplash container is null");
            }
        } else {
            mImageView = new ImageView(mActivity);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setBackgroundColor(Color.TRANSPARENT);
            // Taps are passed to the native ad, which reports the click and opens the landing
            // page.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInMobiNative != null) {
                        mInMobiNative.reportAdClickAndOpenLandingPage(null);
                    }
                }
            });
            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(imageParams);
            pContainer.addView(mImageView, imageParams);
        }
    }

    private void downloadImg(String pImgUrl) {
        if (TextUtils.isEmpty(pImgUrl) && mSplashAdListener != null) {
            mSplashAdListener.onAdFailure("imgUrl is empty");
            return;
        }
        // Naming the file by the MD5 of the URL maps the same URL to the same path under the
        // splash picture root.
        String imageName = Utils.md5(pImgUrl);
        final String path = NordeZoConfiguration.AD_SPLASH_PICTURE_ROOT_PATH + imageName;
        HttpHelper.getInstance().rangeDownload(pImgUrl, path, new DownloadListener() {
            @Override
            public void OnDownloadStarted() {

            }

            @Override
            public void onDownloadProcess(double pPercent, long pLength) {

            }

            @Override
            public void OnDownloadCompleted() {
                LogUtil.d(TAG, "OnDownloadCompleted");
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportSplash(builder);
                // The download callback may arrive off the main thread, so showImage is posted to
                // the main-looper handler when needed, because it touches the ImageView.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showImage(path);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showImage(path);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed(String pReason) {
                LogUtil.d(TAG, "onDownloadFailed-->" + pReason);
                LogUtil.w(TAG, "Inmobi download failed reason：" + pReason);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdFailure("Inmobi download failed reason：" + pReason);
                }
            }
        });
    }

    private void showImage(String pPath) {
        if (TextUtils.isEmpty(pPath) && mSplashAdListener != null) {
            mSplashAdListener.onAdFailure("Inmobi path is error");
            return;
        }
        // No view exists before show, nor after a show with a null container, which reported failure.
        if (mImageView == null) {
            return;
        }
        File file = new File(pPath);
        // A missing file is not reported as a failure; the listener instead gets onAdDismissed
        // after 5 seconds.
        if (file.exists()) {
            Bitmap bm;
            try (FileInputStream in = new FileInputStream(pPath)) {
                bm = BitmapFactory.decodeStream(in);
                mImageView.setImageBitmap(bm);
            } catch (IOException pE) {
                pE.printStackTrace();
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdFailure("Inmobi Path :" + pPath + " File not founds");
                }
                return;
            }
            // onAdPresent is signalled only after the bitmap is set, and the view is bound to the
            // native ad last, after both reports.
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdPresent();
            }
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportSplash(builder);

            builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportSplash(builder);
            InMobiNative.bind(mImageView, mInMobiNative);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdDismissed();
                    }
                }
            }, TimeUnit.SECONDS.toMillis(5L));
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
        // Unbinds only when both the native ad and the view exist, the same pair that showImage
        // binds.
        if (mInMobiNative != null && mImageView != null) {
            InMobiNative.unbind(mImageView);
        }
    }

    /**
     * Receives the native ad's load and interaction events; only a successful load, a failed load
     * and the user leaving the app do more than log.
     */
    private class InmobiSplashAdLitener implements InMobiNative.NativeAdListener {
        @Override
        public void onAdDismissed(InMobiNative pInMobiNative) {
            LogUtil.v(TAG, "onAdDismissed");
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative pInMobiNative) {
            LogUtil.v(TAG, "onAdLoadSucceeded: " + mAppBlockId);
            String imgUrl = "";
            try {
                // The ad content is read as a JSON string whose screenshots field is itself a JSON
                // object string holding url. If that inner lookup fails, imgUrl stays empty and
                // downloadImg reports the empty URL; if the outer content cannot be parsed,
                // nothing is reported.
                JSONObject content = new JSONObject((String) pInMobiNative.getAdContent());
                LogUtil.v(TAG, "InMobiNative getAdContent： " + content.toString());
                try {
                    JSONObject jObj = new JSONObject(content.getString("screenshots"));
                    imgUrl = jObj.getString("url");
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
                downloadImg(imgUrl);
            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        }

        public void onAdLoadFailed(InMobiNative pInMobiNative, InMobiAdRequestStatus pInMobiAdRequestStatus) {
            LogUtil.v(TAG, "onAdLoadFailed: " + pInMobiAdRequestStatus.getMessage() + " " + pInMobiAdRequestStatus.getStatusCode());
            // Moves the status from 2 to 4 so that getStatusCode reflects the failed load.
            mStatusCode = 4;
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdFailure("Inmobi onAdLoadFailed");
            }
        }

        public void onAdDisplayed(InMobiNative pInMobiNative) {
            LogUtil.v(TAG, "onAdDisplayed");
        }

        @Override
        public void onUserLeftApplication(InMobiNative inMobiNative) {
            // Reports the click event and forwards onAdClicked; the image's own click handler
            // sends nothing to the listener directly.
            LogUtil.v(TAG, "onUserLeftApplication");
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportSplash(builder);
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdClicked();
            }
        }
    }
}
