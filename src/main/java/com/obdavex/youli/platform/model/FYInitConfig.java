/*
 * Mutable holder of initialization values. All of them are strings with no defaults: app and
 * channel identity, device id, screen orientation, three third-party app ids and the app version.
 * Each getter returns null until its setter has been called. Nothing here checks, trims or
 * converts a value, so callers receive exactly what was set.
 */
package com.obdavex.youli.platform.model;

/**
 * 初始化参数 (FYPlatform.fyInit)
 */
public class FYInitConfig {

	private String appId;
	private String appKey;
	private String channelId;
	private String deviceId;
	/**
	 * Kept as an opaque string; this class does not limit it to particular values.
	 */
	private String orientation;
	private String qqAppId;
	private String weixinAppId;
	private String weiboAppId;
	private String appversion;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getQqAppId() {
		return qqAppId;
	}

	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}

	public String getWeixinAppId() {
		return weixinAppId;
	}

	public void setWeixinAppId(String weixinAppId) {
		this.weixinAppId = weixinAppId;
	}

	public String getWeiboAppId() {
		return weiboAppId;
	}

	public void setWeiboAppId(String weiboAppId) {
		this.weiboAppId = weiboAppId;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
}
