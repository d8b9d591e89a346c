/*
 * Holds one shared set of user-center binding values as plain string fields, each read and written
 * through its own getter and setter with no checks or conversion. All callers reach the same
 * object through getInstance, so a value set by one caller is seen by every later caller in the
 * process until it is overwritten.
 */
package com.obdavex.youli.platform.help;

/**
 * 用户中心绑定信息
 */
public class FYUserCenterInfo {
	/**
	 * Created on the first getInstance call and never reset here, so stored values last as long as
	 * the class stays loaded.
	 */
	private static FYUserCenterInfo userCenterInfo;
	private String phone;
	private String realname;
	private String weixin;
	private String nickname;
	private String msg;
	private String qqData;
	private String weiboData;
	private String phonestring;
	private String name;
	private String idnity;
	private String nameString;
	private String idnityString;

	/**
	 * Every call after the first returns the same object; its fields stay null until a setter
	 * runs.
	 */
	public static FYUserCenterInfo getInstance() {
		if (userCenterInfo == null) {
			userCenterInfo = new FYUserCenterInfo();
		}
		return userCenterInfo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getQqData() {
		return qqData;
	}

	public void setQqData(String qqData) {
		this.qqData = qqData;
	}

	public String getWeiboData() {
		return weiboData;
	}

	public void setWeiboData(String weiboData) {
		this.weiboData = weiboData;
	}

	public String getPhonestring() {
		return phonestring;
	}

	public void setPhonestring(String phonestring) {
		this.phonestring = phonestring;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdnity() {
		return idnity;
	}

	public void setIdnity(String idnity) {
		this.idnity = idnity;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public String getIdnityString() {
		return idnityString;
	}

	public void setIdnityString(String idnityString) {
		this.idnityString = idnityString;
	}

}
