/*
 * Runs one POST request per execute() call. The subclass supplies the URL and form body, the
 * blocking post runs on a new worker thread, its JSON answer becomes a map, and the outcome is
 * posted to the main looper for the callback. An empty map is a network error, an Integer
 * resp_code of 0 is success, and anything else is a data error.
 */
package com.obdavex.youli.sdk.base.service;

import android.os.Handler;
import android.os.Looper;

import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;

import java.util.Map;

/**
 * POSTs getParameter() (form string) to getUrl() on a background thread and reports the JSON
 * answer to the callback on the UI thread. resp_code 0 is success.
 */
public abstract class SDKBaseRequest {

	private SDKRequestCallback requestCallback;

	public SDKBaseRequest(SDKRequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}

	public abstract String getUrl();

	public abstract String getParameter();

	public void execute() {
		// Bound to the main looper, not to the caller's thread, so the callback runs on the UI
		// thread even when execute() is called from a background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = getUrl();
				// getUrl and getParameter are called here on the worker thread, so subclasses must
				// not touch views in them. doPost blocks, which is why it runs off the main
				// thread.
				String dataStr = new FYUrlConnection().doPost(url, getParameter());
				FYLogUtils.d("SDKBaseRequest " + url + " -> " + dataStr);
				// An empty map stands for "no usable answer" and is turned into NET_ERROR in
				// report().
				final Map<String, Object> result = FYJsonUtil.jsonStringToMap(dataStr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						report(result);
					}
				});
			}
		}).start();
	}

	private void report(Map<String, Object> result) {
		// An empty map comes before the resp_code check, so a failed connection never reaches the
		// DATA_ERROR branch.
		if (result.isEmpty()) {
			SDKResponse resp = new SDKResponse();
			resp.setCode(SDKResponse.NET_ERROR);
			requestCallback.onFailure(resp);
		} else if (Integer.valueOf(0).equals(result.get("resp_code"))) {
			requestCallback.onSuccess(result);
		} else {
			SDKResponse resp = new SDKResponse();
			// The failure response carries only the DATA_ERROR code; resp_code and resp_desc stay
			// in the map, which does not reach onFailure.
			resp.setCode(SDKResponse.DATA_ERROR);
			requestCallback.onFailure(resp);
		}
	}
}
