package org.lorrilio.adcore.net.callback;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * Plain stand-in for the ad SDK's tracking callback, which can't be had here: it logs how a
 * tracking request went. Called on NetworkClient's worker thread.
 */
public class TrackingCallback {

	public TrackingCallback(Context context) {
	}

	public void onResponse(String url, int code) {
		Log.d("TrackingCallback", code + " " + url);
	}

	public void onFailure(String url, IOException e) {
		Log.w("TrackingCallback", url, e);
	}
}
