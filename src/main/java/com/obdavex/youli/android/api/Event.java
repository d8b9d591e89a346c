package com.obdavex.youli.android.api;

import java.util.Map;

/**
 * One custom event, read field by field by ConnectionQueue.recordEvents.
 */
public class Event {
	public String key;
	public Map<String, String> segmentation;
	/** epoch millis */
	public long timestamp;
}
