/*
 * Plain bean of seven string fields that carry one login result. Each field starts as null and
 * changes only through its setter. Values are stored as given, with no parsing or checks, so
 * isvistor stays text and callers compare its string value.
 */
package com.obdavex.youli.platform.model;

/**
 * 登录结果, 交给游戏 (FYPlatformListener.loginSuccess)
 */
public class FYUserInfo {

	/**
	 * A plain string with no enforced format, separate from java.util.UUID.
	 */
	private String uuid;
	private String account;
	private String username;
	private String sessionid;
	private String nickname;
	private String isvistor;
	private String realname;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsvistor() {
		return isvistor;
	}

	public void setIsvistor(String isvistor) {
		this.isvistor = isvistor;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
