/*
 * Result object passed through every ad callback: an integer code, a description text, and a map
 * of extra values. formatString hands all three to SDKJsonUtil.mapToJsonString.
 */
package com.obdavex.youli.sdk.admanager;

import java.util.HashMap;

public class SDKResponse {
	
	public static int SUCCESS = 0;
	public static int FAILURE = 1;
	public static int NET_ERROR = 8001;
	public static int DATA_ERROR = 8002;
	public static int PARAM_ERROR = 9001;
	public static int LOGIN_FAILURE = 10001;
	public static int LOGIN_CANCEL = 10002;
	public static int NO_LOGIN = 11001;
	public static int CREATE_ORDER_FAILURE = 11002;
	public static int PAY_CANCEL = 11003;
	public static int PAY_FAILURE = 11004;
	public static int INIT_FAILURE = 12001;
	
	private int code;
	private String desc;
	private HashMap<String, Object> data = new HashMap<String, Object>();
	
	/** 格式化返回内容 */
	public String formatString(){
		HashMap<String, Object> respMap = new HashMap<String, Object>();
		// The code goes in as text, so 0 becomes "0".
		respMap.put("code", this.code+"");
		respMap.put("desc", this.desc);
		if(this.data != null){
			respMap.put("data", this.data);
		}
		
		return SDKJsonUtil.mapToJsonString(respMap);
	}
	/** 获取 状态码*/
	public int getCode() {
		return code;
	}
	/** 设置 状态码*/
	public void setCode(int code) {
		// setCode overwrites desc from the table below, so setDesc must be called after setCode to
		// keep a custom text. Codes not listed, FAILURE (1) among them, get the default text.
		this.code = code;
				
		switch (code) {
			case 0:
				desc = "成功";
				break;
			case 8001:
				desc = "网络异常";
				break;
			case 8002:
				desc = "数据异常";
				break;
			case 9001:
				desc = "请求参数异常";
				break;
			case 10001:
				desc = "登录失败";
				break;
			case 10002:
				desc = "取消登录";
				break;
			case 11001:
				desc = "支付请先登录";
				break;
			case 11002:
				desc = "创建订单失败";
				break;
			case 11003:
				desc = "取消订单";
				break;
			case 11004:
				desc = "支付失败";
				break;
			case 11005:
				desc = "支付处理中";
				break;
			case 12001:
				desc = "初始化失败";
				break;
			default:
				desc = "未知原因";
				break;
		}
	}
	/** 获取描述 */
	public String getDesc() {
		return desc;
	}
	/** 设置描述*/
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/** 获取数据包 */
	public Object getData(String key) {
		// A missing key or a null value yields "" rather than null.
		return this.data.get(key) == null ? "" : this.data.get(key);
	}
	/**  设置数据包*/
	public void setData(String key, Object data) {
		// Null or empty keys and null values are ignored, so the map never holds a null value; a
		// repeated key replaces the earlier value.
		if (key != null && key.length() != 0 && data != null)
			this.data.put(key, data);
	}
	
}
