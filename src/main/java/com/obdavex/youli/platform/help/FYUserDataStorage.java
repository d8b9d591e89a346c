/*
 * Persists logged-in user records and an init config string in SharedPreferences. Two user stores
 * hold JSON objects keyed by uuid, each value a small record with a time field: the saved-users
 * list in the "FYPlatform" file keeps at most four entries, and the auto-login store in
 * "FYAutoLogin" keeps one. Every write loads the stored text, parses it with
 * FYJsonUtil.stringToJson, edits the object and writes the whole text back. updateUsers chains a
 * remove and a save on both stores so a user's old record is replaced by the new one.
 */
package com.obdavex.youli.platform.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obdavex.youli.platform.model.FYUserData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserDataStorage {
	/**
	 * Preference file name for the init config; FYKeyCongFig is the single key written inside it.
	 */
	public static final String FYCongFig = "FYToolConfig";
	public static final String FYKeyCongFig = "FYKeyCongFig";
	public static final String FYSwitchAccount = "FYSwitchAccount";
	public static final String KEY = "FYUserData";
	/**
	 * Key used both in the auto-login file and in the file read by loadSwitchUsers.
	 */
	public static final String FastLoginKEY = "FastLoginData";

	/**
	 * Returns "" for a null context but null when nothing is stored; both parse to an empty object
	 * in stringToJson.
	 */
	public static String loadAllUsers(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences("FYPlatform",
				Context.MODE_PRIVATE);
		return sp.getString(KEY, null);
	}

	/**
	 * 加载FTTool初始化请求返回的配置文件
	 * 
	 * @param context
	 * @return json数据
	 */
	public static String loadFyConfig(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(
				FYUserDataStorage.FYCongFig, Context.MODE_PRIVATE);
		// null means no config has been saved yet; saveFYToolInitConfig checks for this.
		return sp.getString(FYKeyCongFig, null);
	}

	/**
	 * 自动登陆保存成功的数据
	 * 
	 * @param context
	 * @return json字符串
	 */
	public static String loadAutoLoginUsers(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences("FYAutoLogin",
				Context.MODE_PRIVATE);
		return sp.getString(FastLoginKEY, null);
	}

	public static String loadSwitchUsers(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences("FYSOTRAGESwitch",
				Context.MODE_PRIVATE);
		return sp.getString(FastLoginKEY, null);
	}

	@SuppressWarnings("deprecation")
	public static void saveUser(Context context, FYUserData user) {
		if (context == null) {
			return;
		}
		// Existing records are loaded first so the new one is merged in rather than replacing the
		// whole list.
		String AllUserDatas = loadAllUsers(context);
		try {
			JSONObject AllUserJson = FYJsonUtil.stringToJson(AllUserDatas);
			if (AllUserJson == null) {
				return;
			}
			JSONObject json = new JSONObject();
			json.put("uuid", user.getUuid());
			json.put("username", user.getUsername());
			json.put("time", user.getTime());
			json.put("nickname", user.getNickname());
			json.put("token", user.getToken());
			json.put("account", user.getAccount());

			// Keeps one record per uuid: saving a known user replaces its old record, including
			// its time.
			AllUserJson.remove(user.getUuid());
			AllUserJson.put(user.getUuid(), json);

			// Runs once per save, so a list of five after the put drops back to four by removing
			// the entry with the smallest time.
			removeEarliestUser(AllUserJson);
			// If a put throws, the catch leaves AllUserDatas as the text loaded earlier, and that
			// unchanged text is written back below.
			AllUserDatas = FYJsonUtil.JsonToString(AllUserJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences("FYPlatform",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY, AllUserDatas).apply();
	}

	/**
	 * 保存自动登陆成功的数据
	 * 
	 * @param context
	 * @param user
	 */
	@SuppressWarnings("deprecation")
	public static void saveFastLoginUser(Context context, FYUserData user) {
		if (context == null) {
			return;
		}
		String AllUserDatas = loadAutoLoginUsers(context);
		try {
			JSONObject AllUserJson = FYJsonUtil.stringToJson(AllUserDatas);
			if (AllUserJson == null) {
				return;
			}
			JSONObject json = new JSONObject();
			json.put("uuid", user.getUuid());
			json.put("username", user.getUsername());
			json.put("time", user.getTime());
			json.put("nickname", user.getNickname());
			json.put("token", user.getToken());
			json.put("account", user.getAccount());

			AllUserJson.remove(user.getUuid());
			AllUserJson.put(user.getUuid(), json);

			// Removes smallest-time entries until one is left, so the store ends up holding only
			// the record with the largest time.
			while (AllUserJson.length() > 1) {
				removeFastLoginEarliestUser(AllUserJson);
			}
			AllUserDatas = "";
			AllUserDatas = FYJsonUtil.JsonToString(AllUserJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences("FYAutoLogin",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(FastLoginKEY, AllUserDatas).apply();
	}

	/**
	 * Removes the entry with the smallest time once there are more than four. For example, with
	 * times 100, 200, 300, 400 and 500, the 100 entry goes. Times are parsed as longs, and an entry
	 * with no time counts as 0. A time that is not numeric throws NumberFormatException, which is
	 * not caught here.
	 */
	private static void removeEarliestUser(JSONObject userJson) {
		FYLogUtils.d(userJson.length() + "--");
		if (userJson.length() > 4) {
			String uuidString = "";
			// Start value for the minimum scan; each entry whose parsed time is lower replaces it
			// and records its uuid.
			String earliestTime = "9999999999999999";
			JSONObject json = null;
			try {
				Iterator<String> keys = userJson.keys();
				while (keys.hasNext()) {
					String uuid = keys.next();
					json = userJson.getJSONObject(uuid);
					String time = json.optString("time", "0");
					if (Long.valueOf(time) < Long.valueOf(earliestTime)) {
						earliestTime = time;
						uuidString = uuid;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userJson.remove(uuidString);
		}
	}

	/**
	 * Same minimum scan as removeEarliestUser but with a threshold of one, driven repeatedly by
	 * the loop in saveFastLoginUser.
	 */
	private static void removeFastLoginEarliestUser(JSONObject userJson) {
		if (userJson.length() > 1) {
			String uuidString = "";
			String earliestTime = "9999999999999999";
			JSONObject json = null;
			try {
				Iterator<String> keys = userJson.keys();
				while (keys.hasNext()) {
					String uuid = keys.next();
					json = userJson.getJSONObject(uuid);
					String time = json.optString("time", "0");
					if (Long.valueOf(time) < Long.valueOf(earliestTime)) {
						earliestTime = time;
						uuidString = uuid;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userJson.remove(uuidString);
		}
	}

	/**
	 * 封装删除FYTOOL数据方法
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void removeFYConfig(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(FYCongFig,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// clear() drops every key in the config file, not just FYKeyCongFig.
			editor.clear().apply();
		}
	}

	@SuppressWarnings("deprecation")
	public static void removeAllUsers(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("FYAutoLogin",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// Only the auto-login store is blanked, and synchronously through commit; the
			// saved-users list in FYPlatform is left as is.
			editor.putString(FastLoginKEY, "").commit();
		}
	}

	public static void updateUsers(Context context, JSONObject json, String uid) {
		if (context != null) {
			FYUserData user = new FYUserData();
			try {
				// Fields are filled in order and the first missing key throws, leaving later
				// fields unset; the partly filled user is still saved below.
				user.setAccount(json.getString("account"));
				user.setUsername(json.getString("username"));
				user.setUuid(json.getString("uuid"));
				user.setSessionid(json.getString("sessionid"));
				user.setToken(json.getString("token"));
				// The stored time comes from FYPlatformUtils rather than the JSON, and it is the
				// value the pruning methods compare.
				user.setTime(FYPlatformUtils.getSystemTime());
				// The nickname is filled from the account field; any nickname in the JSON is not
				// read.
				user.setNickname(json.getString("account"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// uid is the old key and may differ from the new uuid; removing it first keeps the old
			// record from surviving next to the new one.
			FYUserDataStorage.removeUser(context, uid);
			FYUserDataStorage.saveUser(context, user);
			FYUserDataStorage.removeFastLoginUser(context, uid);
			FYUserDataStorage.saveFastLoginUser(context, user);
		}
	}

	/**
	 * 根据uid删除一个已经保存的用户
	 * 
	 * @param uid
	 */
	@SuppressWarnings("deprecation")
	public static void removeUser(Context context, String uid) {
		if (context != null) {
			String AllUserDatas = loadAllUsers(context);
			JSONObject userJson = FYJsonUtil.stringToJson(AllUserDatas);
			// Removing an absent uid changes nothing, but the store is still rewritten below.
			userJson.remove(uid);
			// An emptied list is stored as "", which stringToJson parses back to an empty object.
			if (userJson.length() == 0) {
				SharedPreferences sp = context.getSharedPreferences(
						"FYPlatform", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(KEY, "").apply();
			} else {
				AllUserDatas = FYJsonUtil.JsonToString(userJson);
				SharedPreferences sp = context.getSharedPreferences(
						"FYPlatform", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(KEY, AllUserDatas).commit();
			}
		}
	}

	/**
	 * 根据uid删除自动登陆成功的数据
	 * 
	 * @param context
	 * @param uid
	 */
	@SuppressWarnings("deprecation")
	public static void removeFastLoginUser(Context context, String uid) {
		if (context != null) {
			String AllUserDatas = loadAutoLoginUsers(context);
			JSONObject userJson = FYJsonUtil.stringToJson(AllUserDatas);
			userJson.remove(uid);
			if (userJson.length() == 0) {
				SharedPreferences sp = context.getSharedPreferences(
						"FYAutoLogin", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(FastLoginKEY, "").apply();
			} else {
				AllUserDatas = FYJsonUtil.JsonToString(userJson);
				SharedPreferences sp = context.getSharedPreferences(
						"FYAutoLogin", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(FastLoginKEY, AllUserDatas).commit();
			}
		}
	}

	/**
	 * 自动登陆时更新用户数据使用
	 * 
	 * @param context
	 * @param uid
	 */
	@SuppressWarnings("deprecation")
	public static void UpdateAutoUser(Context context, String uid) {
		// Drops uid from the auto-login store and writes the rest back, with the same steps as
		// removeFastLoginUser.
		if (context != null) {
			String AllUserDatas = loadAutoLoginUsers(context);
			JSONObject userJson = FYJsonUtil.stringToJson(AllUserDatas);
			userJson.remove(uid);
			if (userJson.length() == 0) {
				SharedPreferences sp = context.getSharedPreferences(
						"FYAutoLogin", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(FastLoginKEY, "").apply();
			} else {
				AllUserDatas = FYJsonUtil.JsonToString(userJson);
				SharedPreferences sp = context.getSharedPreferences(
						"FYAutoLogin", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(FastLoginKEY, AllUserDatas).commit();
			}
		}
	}

	/**
	 * 保存FyTolInit调用返回的参数
	 * 
	 * @param context
	 * @param result
	 */
	public static void saveFYToolInitConfig(Context context, String result) {
		if (context != null) {
			String json = loadFyConfig(context);
			// The file is cleared only when a config already exists, so result becomes the only
			// key in it afterwards.
			if (json != null) {
				removeFYConfig(context);
			}
			SharedPreferences sp = context.getSharedPreferences(FYCongFig,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// A null result stores null, which SharedPreferences treats as removing the key.
			editor.putString(FYKeyCongFig, result).apply();
		}
	}
}
