/*
 * Builds the create-order request for a payment: a URL assembled from the base URL and config
 * values, and a query-style parameter string carrying order, user, device and role fields plus an
 * MD5 signature. The signature covers only amount, uuid, order id and time, joined with a sign
 * key, so those four values in the map must stay equal to the signed ones.
 */
package com.obdavex.youli.sdk.base.service;

import android.app.Activity;

import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.helper.SDKIdUtil;
import com.obdavex.youli.sdk.base.helper.SDKJsonUtil;
import com.obdavex.youli.sdk.base.helper.SDKUtils;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;
import com.obdavex.youli.sdk.base.manager.SDKUrlManager;

import java.util.HashMap;

public class SDKPayRequest extends SDKBaseRequest {
	
	Activity activity;
	SDKPayInfo payInfo;

	public SDKPayRequest(Activity activity, SDKPayInfo payInfo, SDKRequestCallback requestCallback) {
		super(requestCallback);
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		// Yields baseUrl + game code + "/" + platform name + "/create_order/" + server version;
		// any separator between the base URL and the game code must come from baseUrl itself.
		sb.append(SDKUrlManager.getInstance().baseUrl()).append(SDKConfig.FY_GAME_CODE).append("/")
		.append(SDKConfig.FY_PLATFORM_NAME).append("/").append("create_order").append("/").append(SDKConfig.FY_PLATFORM_SERVER_VERSION);
		String url = sb.toString();
		return url;
	}
	
	@Override
	public String getParameter() {
		SDKUser user = SDKUser.getInstance();
		// Read once so that the signed time and the sent time are the same value; a second call
		// could return a different timestamp.
		String time = SDKUtils.getTimestamp();
		StringBuilder sb = new StringBuilder();
		sb.append("amount=").append(payInfo.getAmount())
		.append("&uuid=").append(user.getUuid())
		.append("&app_order_id=").append(payInfo.getOrderId())
		.append("&time=").append(time);
		// Field order in this string is fixed (amount, uuid, app_order_id, time, sign_key), and
		// the key goes only into the hash, never into the parameters.
		sb.append("&sign_key=").append("YOUR_SIGN_KEY");
		String sign = SDKUtils.md5Encrypt(sb.toString());
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uuid", user.getUuid());
		paramsMap.put("platform_user_id", user.getUid());
		paramsMap.put("app_channel_id", SDKConfig.FY_DATA_CHANNELID);
		paramsMap.put("app_device_id", SDKIdUtil.getDeviceId(activity));
		paramsMap.put("time", time);
		paramsMap.put("app_user_id", payInfo.getUserId());
		paramsMap.put("app_user_name", payInfo.getUsername());
		paramsMap.put("app_player_id", payInfo.getRoleId());
		paramsMap.put("app_player_name", payInfo.getRoleName());
		paramsMap.put("app_player_level", payInfo.getRoleLevel());
		paramsMap.put("app_zone_id", payInfo.getServerId());
		paramsMap.put("app_zone_name", payInfo.getServerName());
		paramsMap.put("app_product_id", payInfo.getProductId());
		paramsMap.put("app_product_name", payInfo.getProductName());
		paramsMap.put("amount", payInfo.getAmount());
		paramsMap.put("app_order_id", payInfo.getOrderId());
		paramsMap.put("app_notify_uri", payInfo.getNotifyUri());
		paramsMap.put("app_ext", payInfo.getExt());
		paramsMap.put("app_vip_level", payInfo.getVipLevel());
		paramsMap.put("coin_type", payInfo.getCoinType());
		// Special params are sent as a single JSON string value.
		String specialParamsJson = SDKJsonUtil.mapToJsonString(payInfo.getSpecialParams());
		paramsMap.put("special_params", specialParamsJson);
		paramsMap.put("s", sign);
		// HashMap order is unspecified, so parameter order in the output may vary; the signature
		// does not depend on it.
		String paramsStr = SDKUtils.getUrlParameters(paramsMap);
		return paramsStr;
	}
}
