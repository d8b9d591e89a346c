/*
 * Keeps one process-wide record of the current user's uuid, uid and token. It is created lazily on
 * first access, and clear() empties it without dropping the instance.
 */
package com.obdavex.youli.sdk.base.bean;

/**
 * The logged-in user, filled by SDKBase.checkLogin and cleared by SDKBase.doLogout.
 */
public class SDKUser {

	private static SDKUser instance;

	private String uuid;
	private String uid;
	private String token;

	/**
	 * Synchronized, so two threads calling this first at the same time still share one instance;
	 * the field setters below are not synchronized.
	 */
	public static synchronized SDKUser getInstance() {
		if (instance == null) {
			instance = new SDKUser();
		}
		return instance;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Nulls all three fields but keeps the instance, so references that callers already hold see
	 * the emptied values.
	 */
	public void clear() {
		uuid = null;
		uid = null;
		token = null;
	}
}
