package org.lorrilio.adcore.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.lorrilio.adcore.net.callback.TrackingCallback;

/**
 * Plain stand-in for the ad SDK's network client, which can't be had here: request() does an HTTP
 * GET on a new thread and reports the response code, or the failure, to the callback.
 */
public class NetworkClient {
	private static final NetworkClient instance = new NetworkClient();

	public static NetworkClient getInstance() {
		return instance;
	}

	public void request(final String url, final TrackingCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						callback.onResponse(url, conn.getResponseCode());
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					callback.onFailure(url, e);
				}
			}
		}).start();
	}
}
