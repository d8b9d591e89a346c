/*
 * Loads the app's manifest meta-data into public static string fields when initConfig is called,
 * and lets callers look up single keys inside the two extra JSON strings. Every field stays null
 * until initConfig runs. After that, a missing key or unreadable meta-data leaves the field as an
 * empty string, because SDKMetaDataUtil returns "" in those cases. The values are shared by all
 * callers, and a later initConfig call overwrites them.
 */
package com.obdavex.youli.sdk.admanager;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * 
 * meta-data配置工具类
 * 
 */
public class FYADManagerConfig {
	/**
	 * Same tag text that SDKADContainer passes directly to its log call.
	 */
	public static final String LOG_TAG = "FYSDK";
	// game
	public static String FY_GAME_CODE;
	public static String FY_GAME_NAME;
	public static String FY_GAME_ORIENTATION;
	public static String FY_GAME_ACTIVITY;
	public static String FY_GAME_VERSION;

	/**
	 * Raw JSON text whose keys are read one at a time by getGameExtra.
	 */
	public static String FY_GAME_EXTRA_JSON;

	// data config
	public static String FY_DATA_APPID;
	public static String FY_DATA_APPKEY;
	public static String FY_DATA_SWITCH;
	public static String FY_DATA_CHANNELID;
	// platform
	public static String FY_PLATFORM_NAME;
	public static String FY_PLATFORM_TYPE;
	public static String FY_PLATFORM_SERVER_VERSION;
	public static String FY_PLATFORM_APPID;
	public static String FY_PLATFORM_APPKEY;
	public static String FY_PLATFORM_PAYID;
	public static String FY_PLATFORM_PAYKEY;
	public static String FY_PLATFORM_SERVERID;

	public static String FY_PLATFORM_EXTRA_JSON;

	public static String FY_PLATFORM_EXIT_DIALOG;

	public static String FY_PLATFORM_HAS_SPLASH;

	/**
	 * Each field is read from the meta-data key spelled exactly like the field name. Non-string
	 * meta-data values, such as numbers or booleans, arrive here in their string form from
	 * SDKMetaDataUtil.
	 */
	public static void initConfig(Context context) {
		// game config
		FY_GAME_CODE = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_CODE");
		FY_GAME_NAME = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_NAME");
		FY_GAME_ORIENTATION = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_ORIENTATION");
		FY_GAME_ACTIVITY = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_ACTIVITY");
		FY_GAME_VERSION = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_VERSION");
		FY_GAME_EXTRA_JSON = SDKMetaDataUtil.getStringMetaData(context, "FY_GAME_EXTRA_JSON");
		
		// data config
		FY_DATA_APPID = SDKMetaDataUtil.getStringMetaData(context, "FY_DATA_APPID");
		FY_DATA_APPKEY = SDKMetaDataUtil.getStringMetaData(context, "FY_DATA_APPKEY");
		FY_DATA_SWITCH = SDKMetaDataUtil.getStringMetaData(context, "FY_DATA_SWITCH");
		FY_DATA_CHANNELID = SDKMetaDataUtil.getStringMetaData(context, "FY_DATA_CHANNELID");

		// platform config
		FY_PLATFORM_NAME = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_NAME");
		FY_PLATFORM_SERVER_VERSION = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_SERVER_VERSION");
		FY_PLATFORM_APPID = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_APPID");
		FY_PLATFORM_APPKEY = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_APPKEY");
		FY_PLATFORM_PAYID = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_PAYID");
		FY_PLATFORM_PAYKEY = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_PAYKEY");
		FY_PLATFORM_EXTRA_JSON = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_EXTRA_JSON");
		FY_PLATFORM_EXIT_DIALOG = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_EXIT_DIALOG");
		FY_PLATFORM_SERVERID = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_SERVERID");
		FY_PLATFORM_HAS_SPLASH = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_HAS_SPLASH");
		FY_PLATFORM_TYPE = SDKMetaDataUtil.getStringMetaData(context, "FY_PLATFORM_TYPE");
		Log.i(LOG_TAG, "#->init config finish");

	}

	/**
	 * Returns "" when the game extra JSON is null or empty, as it is before initConfig runs or
	 * when the manifest has no such entry. Otherwise the text is parsed through SDKJsonUtil on
	 * every call, and optString gives the key's value, or "" when the key is absent.
	 */
	public static String getGameExtra(String key) {
		if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
			return "";
		}
		
		JSONObject json = SDKJsonUtil.stringToJson(FY_GAME_EXTRA_JSON);
		return json.optString(key, "");
	}

	/**
	 * Same lookup as getGameExtra, applied to the platform extra JSON.
	 */
	public static String getPlatformExtra(String key) {
		if (FY_PLATFORM_EXTRA_JSON == null || "".equals(FY_PLATFORM_EXTRA_JSON)) {
			return "";
		}
		
		JSONObject json = SDKJsonUtil.stringToJson(FY_PLATFORM_EXTRA_JSON);
		return json.optString(key, "");
	}
}
