/*
 * Static helpers shared by the platform code. getUrlParameters and parseToMap turn a map into a
 * query or form string and back, with URL-encoded values. generateSign builds a signature from the
 * same kind of map without encoding, so for values that need escaping the signed text differs from
 * the sent text.
 */
package com.obdavex.youli.platform.help;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台通用工具: 编码, 时间, 尺寸, url 参数和签名
 */
public class FYPlatformUtils {

	/**
	 * UTF-8 URL 编码, null 返回 ""
	 */
	public static String urlEncoding(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 当前时间 (毫秒) 字符串
	 */
	public static String getSystemTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 12 dp at
		// density 2.75 gives 33.0 + 0.5, which becomes 33.
		return (int) (dpValue * getResolution(context) + 0.5f);
	}

	/**
	 * 屏幕密度 (dp 到 px 的比例)
	 */
	public static float getResolution(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * k=v&k=v, 值经 UTF-8 编码, 空值跳过
	 */
	public static String getUrlParameters(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the HashMap's iteration order, which is unspecified. Keys are written as
		// they are, and only values are encoded.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(urlEncoding(e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * md5(按 key 升序的 k=v (原值, 空值跳过) 用 & 连接 + appKey)
	 */
	public static String generateSign(HashMap<String, String> params, String appKey) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting makes the signature independent of map order. Example: {b=2, a=1} with appKey K
		// hashes "a=1&b=2K".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = params.get(key);
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(value);
		}
		sb.append(appKey);
		return md5(sb.toString());
	}

	/**
	 * 小写十六进制 MD5 (UTF-8)
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff yields the unsigned byte, so each byte becomes exactly two hex
				// digits, 32 in total.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * k=v&k=v 转 map, 值经 UTF-8 解码 (getUrlParameters 的逆操作)
	 */
	public static HashMap<String, String> parseToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (str == null) {
			return map;
		}
		for (String pair : str.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			// A pair without "=" becomes a key with an empty value. A later duplicate key
			// overwrites the earlier one.
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			try {
				map.put(key, URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				map.put(key, value);
			}
		}
		return map;
	}
}
