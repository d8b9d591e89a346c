// Stand-in for the com.nordezo ad-aggregation SDK's VideoAdControlSdk (SDK not available): a plain ad
// service with one video. init loads it, show plays it to the end and closes it.
package com.nordezo.videoAdControlDemo;

import android.app.Activity;

import com.nordezo.listener.VideoAggregationEventListener;
import com.nordezo.listener.VideoNordeZoInitListener;

public class VideoAdControlSdk {

    /** Name of the last static lifecycle call (onStart, onResume, onPause, onStop), or null. */
    public static volatile String lastLifecycleCall;

    private static VideoAdControlSdk instance;

    private VideoAggregationEventListener listener;
    private boolean videoReady;

    public static synchronized VideoAdControlSdk getInstance(Activity activity, String appId, VideoNordeZoInitListener initListener) {
        if (instance == null) {
            instance = new VideoAdControlSdk();
        }
        initListener.onInitFinished();
        return instance;
    }

    public void init(Activity activity, VideoAggregationEventListener listener) {
        this.listener = listener;
        listener.onRequestSuccess();
        videoReady = true;
        listener.onVideoReady();
    }

    /** True when a video has been loaded and not shown yet. */
    public boolean getCacheReady(Activity activity, String placementId) {
        return videoReady;
    }

    public void show(Activity activity, String placementId) {
        videoReady = false;
        listener.onAdClose(activity, placementId, true);
    }

    public static void onStart() {
        lastLifecycleCall = "onStart";
    }

    public static void onResume() {
        lastLifecycleCall = "onResume";
    }

    public static void onPause() {
        lastLifecycleCall = "onPause";
    }

    public static void onStop() {
        lastLifecycleCall = "onStop";
    }
}
