// Stand-in for the com.nordezo ad-aggregation SDK's video event listener (SDK not available).
package com.nordezo.listener;

import android.app.Activity;

public interface VideoAggregationEventListener {
    void onVideoReady();

    void onRequestSuccess();

    void onPlayFailed();

    void onAdClose(Activity activity, String placementId, boolean completed);
}
