package com.obdavex.youli.android.api;

import android.content.Context;

import com.dorderex.TinyFatter.obdavex.BuildConfig;

import java.util.Collections;
import java.util.Map;

/**
 * Data-report facade: owns the ConnectionQueue. Nothing is reported before start().
 */
public class FYData {

	public static final String TAG = "FYData";
	private static final String APP_HOST = "https://data.sdk-host.example/";

	private static FYData instance;

	private ConnectionQueue connectionQueue = new ConnectionQueue();
	private boolean started;

	public static synchronized FYData getInstance() {
		if (instance == null) {
			instance = new FYData();
		}
		return instance;
	}

	/**
	 * Sets everything ConnectionQueue.checkInternalState needs. Calling it again replaces the
	 * settings (e.g. a new game version).
	 */
	public synchronized void start(Context context, String appId, String appKey, String channelId, String gameVersion) {
		Context appContext = context.getApplicationContext();
		connectionQueue.setContext(appContext);
		connectionQueue.setStorage(new DataStorage(appContext));
		connectionQueue.setAppHost(APP_HOST);
		connectionQueue.setAppKey(appKey);
		connectionQueue.setAppId(appId);
		connectionQueue.setChannelId(channelId);
		connectionQueue.setDeviceId(DeviceInfo.getDeviceUUID(appContext));
		connectionQueue.setGameVersion(gameVersion);
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public ConnectionQueue getConnectionQueue() {
		return connectionQueue;
	}

	/** Report logging follows the app's debug build flag. */
	public boolean isLoggingEnabled() {
		return BuildConfig.DEBUG;
	}

	/**
	 * Queues one "event" report. Does nothing before start() (data reports switched off).
	 */
	public void doRecordEvent(String key, Map<String, String> segmentation) {
		if (!started) {
			return;
		}
		Event event = new Event();
		event.key = key;
		event.segmentation = segmentation;
		event.timestamp = System.currentTimeMillis();
		connectionQueue.recordEvents(Collections.singletonList(event));
	}
}
