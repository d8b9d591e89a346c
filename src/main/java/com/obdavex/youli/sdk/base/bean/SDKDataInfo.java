/*
 * Plain holder of the ids and names one data report needs. Every field starts as null and is read
 * and written only through its own getter and setter, and nothing here checks the values or ties
 * one field to another.
 */
package com.obdavex.youli.sdk.base.bean;

/**
 * Ids for the data reports: serverId is the report's sid, roleId its pid, userId its uid.
 */
public class SDKDataInfo {

	private String serverId;
	private String roleId;
	private String userId;
	private String userName;
	private String gameVersion;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
}
