package com.obdavex.youli.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences-backed storage of the data reports: the queue of connection strings
 * ("action?query", sent oldest first) and the "already reported" marks.
 */
public class DataStorage {

	private static final String PREFS_FILE = "fy_data_storage";
	private static final String CONNECTIONS = "connections";

	private SharedPreferences prefs;

	public DataStorage(Context context) {
		prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	/** Test-and-set: false the first time for this OS/game version, true afterwards. */
	public boolean isActivity(String activityInfo) {
		return testAndSet("activity_" + activityInfo);
	}

	/** Test-and-set: false the first time for this uid, true afterwards. */
	public boolean isCreateAccount(String uid) {
		return testAndSet("account_" + uid);
	}

	/** Test-and-set: false the first time for this pid, true afterwards. */
	public boolean isCreateRole(String pid) {
		return testAndSet("role_" + pid);
	}

	private synchronized boolean testAndSet(String key) {
		boolean done = prefs.getBoolean(key, false);
		if (!done) {
			prefs.edit().putBoolean(key, true).commit();
		}
		return done;
	}

	public synchronized void addConnection(String connection) {
		JSONArray connections = getConnections();
		connections.put(connection);
		saveConnections(connections);
	}

	public synchronized boolean isEmptyConnections() {
		return getConnections().length() == 0;
	}

	/** The oldest queued connection, or null when the queue is empty. */
	public synchronized String peekConnection() {
		JSONArray connections = getConnections();
		return connections.length() == 0 ? null : connections.optString(0);
	}

	/** Removes the first queued entry equal to connection. */
	public synchronized void removeConnection(String connection) {
		JSONArray connections = getConnections();
		for (int i = 0; i < connections.length(); i++) {
			if (connection.equals(connections.optString(i))) {
				connections.remove(i);
				break;
			}
		}
		saveConnections(connections);
	}

	private JSONArray getConnections() {
		try {
			return new JSONArray(prefs.getString(CONNECTIONS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private void saveConnections(JSONArray connections) {
		prefs.edit().putString(CONNECTIONS, connections.toString()).commit();
	}
}
