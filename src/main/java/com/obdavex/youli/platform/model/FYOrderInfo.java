/*
 * One process-wide slot for the latest order id; each setOrderId overwrites it, and getOrderId
 * returns null until the first set.
 */
package com.obdavex.youli.platform.model;

/**
 * 支付页通过 getOrderIdAction 上报的订单号
 */
public class FYOrderInfo {

	private static FYOrderInfo instance;

	private String orderId;

	public static FYOrderInfo getInstance() {
		if (instance == null) {
			instance = new FYOrderInfo();
		}
		return instance;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
