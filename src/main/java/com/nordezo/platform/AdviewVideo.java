/*
 * Wraps a video ad SDK behind the BasePlatform contract: preload checks that the SDK class can be
 * loaded, validates its inputs, sends a report and builds the SDK manager on the UI thread. A
 * private listener receives the SDK's events, moves mStatusCode between 1 and 4, sends further
 * reports and forwards the events to the caller's VideoEventListener. show plays the video only
 * once the status has reached 2. The status, activity, listener and game block id are fields
 * shared by preload, show and the SDK callbacks.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.jalnotra.video.AdViewVideoInterface;
import com.jalnotra.video.AdViewVideoManager;

public class AdviewVideo extends BasePlatform {

  private static final String TAG = "ValretixAds_AdViewVideo";

  public static final String VERSION = "3.4.2";

  public static final String NAME = "Adview";

  public static final String CLASS_NAME = "com.jalnotra.video.AdViewVideoManager";

  /**
   * Replaced on every preload and passed to each external callback, so callbacks always carry the
   * activity from the latest preload.
   */
  private Activity mActivity;

  private Context mContext;

  private AdViewVideoManager mAdViewVideoManager;

  private AdViewListenerImpl mAdViewListener;

  // 用于标识广告请求到哪一个步骤，0:初始化 1:正在preload 2:preload完成 3:已经播放 4:失败
  private int mStatusCode = 0;

  private VideoEventListener mVideoEventListener;

  /**
   * Changed only by show when it gets a non-empty id, so ready or failure callbacks fired before
   * the first show carry an empty block id.
   */
  private String mGameBlockId = "";

  @Override
  public String getPlatformName() {
    return NAME;
  }

  @Override
  public int getStatusCode() {
    return mStatusCode;
  }

  @Override
  public void preload(final Activity pActivity, final String pAppkey, final String pBlockId,
      String pAppSecret, final VideoEventListener pVideoEventListener) {
    // If the SDK class cannot be loaded, forName throws and preload returns after printing the
    // stack trace, with no status change and no listener callback.
    try {
      Class<?> adview = Class.forName(CLASS_NAME);
      if (adview == null) {
        Log.e(TAG, "AdView is not exist!");
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    if (pActivity == null) {
      Log.e(TAG, "Activity not be null");
      return;
    }
    if (TextUtils.isEmpty(pAppkey)) {
      Log.e(TAG, "appkey not be null");
      return;
    }

    Log.i(TAG, "AdView preload: activity-->" + pActivity + "\nappkey-->" + pAppkey + "\nblockid-->"
        + pBlockId);

    // Only the first activity's application context is kept; later preloads leave it unchanged.
    if (mContext == null) {
      mContext = pActivity.getApplicationContext();
    }
    mActivity = pActivity;
    mVideoEventListener = pVideoEventListener;

    // 上报数据统计
    ReportHelper.Builder builder = new ReportHelper.Builder()
        .setEventType("03").setDspId(NAME)
        .setDspVersion(VERSION);
    ReportHelper.getInstance().reportVideo(builder);

    // A preload is already under way, so no second manager is built; the activity, listener and
    // "03" report above have still been updated or sent.
    if (mStatusCode == 1) {
      return;
    }

    if (mAdViewListener == null) {
      mAdViewListener = new AdViewListenerImpl();
    }
    mActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Status 1 is set on the UI thread just before the manager is built with the single shared
        // listener, whose callbacks later move it to 2, 3 or 4.
        mStatusCode = 1;
        mAdViewVideoManager = new AdViewVideoManager(mActivity, pAppkey, pBlockId, mAdViewListener,
            false);
        mAdViewVideoManager.setVideoOrientation(7);
      }
    });
  }

  @Override
  public void show(Activity pActivity, String pBlockId, String pGameBlockId) {
    Log.i(TAG,"AdviewVideo: " + pGameBlockId);
    if (!TextUtils.isEmpty(pGameBlockId)) {
      mGameBlockId = pGameBlockId;
    }
    // Outside status 2, or without a manager, show does nothing and no listener callback follows.
    if (mStatusCode == 2 && mAdViewVideoManager != null) {
      // 上报数据统计
      ReportHelper.Builder builder = new ReportHelper.Builder()
          .setEventType("14").setBlockId(mGameBlockId)
          .setDspId(NAME).setDspVersion(VERSION);
      ReportHelper.getInstance().reportVideo(builder);

      mAdViewVideoManager.playVideo(pActivity);
    }
  }

  @Override
  public String[] requiredPermission() {
    // 目前没有需要的权限
    return new String[] {};
  }

  private class AdViewListenerImpl implements AdViewVideoInterface {

    @Override
    public void onReceivedVideo(String vast) {
      // Only logs; readiness reaches the caller through onVideoReady.
      Log.d(TAG, "onReceivedVideo vast-->" + vast);
    }

    @Override
    public void onFailedReceivedVideo(String error) {
      Log.d(TAG, "onFailedReceivedVideo error-->" + error);
      mStatusCode = 4;

      // 回调给外部
      if (mVideoEventListener != null) {
        mVideoEventListener.onVideoFailed(mActivity, mGameBlockId);
      }
    }

    @Override
    public void onVideoReady() {
      Log.d(TAG, "onVideoReady");
      mStatusCode = 2;

      // 上报数据统计
      ReportHelper.Builder builder = new ReportHelper.Builder()
          .setEventType("04").setDspId(NAME)
          .setDspVersion(VERSION);
      ReportHelper.getInstance().reportVideo(builder);

      // 回调给外部
      if (mVideoEventListener != null) {
        mVideoEventListener.onVideoReady(mActivity, mGameBlockId);
      }
    }

    @Override
    public void onVideoStartPlayed() {
      Log.d(TAG, "onVideoStartPlayed");
      mStatusCode = 3;

      // 回调给外部
      if (mVideoEventListener != null) {
        mVideoEventListener.onVideoStarted(mActivity, mGameBlockId,NAME);
      }
    }

    @Override
    public void onVideoFinished() {
      Log.d(TAG, "onVideoFinished");
      // Reports "05" and then "08" but does not notify the external listener, which hears about
      // the end only in onVideoClosed.
      mStatusCode = 3;

      // 上报数据统计
      ReportHelper.Builder builder = new ReportHelper.Builder()
          .setEventType("05").setBlockId(mGameBlockId)
          .setDspId(NAME).setDspVersion(VERSION);
      ReportHelper.getInstance().reportVideo(builder);
      builder = new ReportHelper.Builder()
          .setEventType("08").setBlockId(mGameBlockId)
          .setDspId(NAME).setDspVersion(VERSION);
      ReportHelper.getInstance().reportVideo(builder);
    }

    @Override
    public void onVideoClosed() {
      Log.d(TAG, "onVideoClosed");

      // 上报数据统计
      ReportHelper.Builder builder = new ReportHelper.Builder()
          .setEventType("07").setBlockId(mGameBlockId)
          .setDspId(NAME).setDspVersion(VERSION);
      ReportHelper.getInstance().reportVideo(builder);

      // 回调给外部
      if (mVideoEventListener != null) {
        // The reward flag passed here is always true, whatever happened during playback.
        mVideoEventListener.onVideoFinished(mActivity, mGameBlockId, true);
      }
    }

    @Override
    public void onPlayedError(String error) {
      Log.d(TAG, "onPlayedError error-->" + error);
      mStatusCode = 4;

      // 回调给外部
      if (mVideoEventListener != null) {
        mVideoEventListener.onPlayFailed(mActivity,mGameBlockId);
      }
    }
  }
}
