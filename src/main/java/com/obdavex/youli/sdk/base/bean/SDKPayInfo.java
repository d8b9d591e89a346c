/*
 * Holds what one payment order needs: the user and role, the server, the product, the amount and
 * order id, the notify address, ext, vip level and coin type. All of these are plain strings with
 * a getter and setter and start as null. Beside them sits a map of extra parameters that the
 * caller fills in place.
 */
package com.obdavex.youli.sdk.base.bean;

import java.util.HashMap;

public class SDKPayInfo {

	private String userId;
	private String username;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String productId;
	private String productName;
	/**
	 * Kept as a String, so no numeric format, currency or unit is checked here; whatever the
	 * caller sets is passed on as is.
	 */
	private String amount;
	private String orderId;
	private String notifyUri;
	private String ext;
	private String vipLevel;
	private String coinType;
	/** Extra create_order parameters, sent as JSON; empty unless the game adds entries. */
	private HashMap<String, Object> specialParams = new HashMap<String, Object>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCoinType() {
		return coinType;
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	/**
	 * Returns the object's own map, not a copy, so a caller adds entries by calling put on the
	 * result. There is no setter, so the map is created once with the object, is never replaced
	 * and is never null.
	 */
	public HashMap<String, Object> getSpecialParams() {
		return specialParams;
	}
}
