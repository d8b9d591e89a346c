package com.obdavex.youli.android.api;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the queued reports oldest first, each as GET appHost + entry. An entry leaves the queue
 * only after an HTTP 200; the first failure stops the run and keeps it (and the rest) for the
 * next tick.
 */
public class ConnectionProcessor implements Runnable {

	private String appHost;
	private DataStorage storage;

	public ConnectionProcessor(String appHost, DataStorage storage) {
		this.appHost = appHost;
		this.storage = storage;
	}

	@Override
	public void run() {
		String connection;
		while ((connection = storage.peekConnection()) != null) {
			if (!send(appHost + connection)) {
				break;
			}
			storage.removeConnection(connection);
		}
	}

	private boolean send(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.d(FYData.TAG, code + " " + url);
			}
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.d(FYData.TAG, "send failed: " + url, e);
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
