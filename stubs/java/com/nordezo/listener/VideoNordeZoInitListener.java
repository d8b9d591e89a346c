// Stand-in for the com.nordezo ad-aggregation SDK's init listener (SDK not available).
package com.nordezo.listener;

public interface VideoNordeZoInitListener {
    void onInitFinished();

    void onInitFailed();
}
