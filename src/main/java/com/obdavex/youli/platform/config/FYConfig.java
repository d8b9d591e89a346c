/*
 * Holds SDK settings in a process-wide singleton tied to the Context given on first use. App id,
 * app key, channel id, device id and orientation are kept in fields and also saved to the
 * "FYPlatform" SharedPreferences file. Each of these getters loads its value from that file on
 * first use. App version, real-name flag and the QQ, WeChat and Weibo ids live only in memory and
 * return to their defaults in a new process. FYBaseReq reads these values when it is constructed,
 * so they must be set before a request is created.
 */
package com.obdavex.youli.platform.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class FYConfig {

  public static final String FY_SOTRAGE_FILE_NAME = "FYPlatform";

  /**
   * Public mutable static shared by every caller; it is not stored in preferences.
   */
  public static String[] toolBarBtnStatus;

  public static Map toolBarBtnLink;

  public static final String FY_LOG_TAG = "FYPlatform";//打印log 的tag

  public static final String FY_CONFIG_URL = "https://api-dc.sdk-host.example/config";//平台配置url

  public static final String FY_BASE_URL = "https://pass-and.sdk-host.example/";//平台接口请求url

  /**
   * Preference keys for the persisted values in FY_SOTRAGE_FILE_NAME.
   */
  public static final String APPKEY = "APPKEY";
  public static final String APPID = "APPID";
  public static final String CHANNELID = "CHANNELID";
  public static final String DEVICEID = "DEVICEID";
  public static final String ORITATION = "ORITATION";

  public static final String FY_SOTRAGE_Switch = "FYSOTRAGESwitch";//历史账号缓存

  public static final String FY_SOTRAGE_AutoLogin = "FYAutoLogin";

  public static final String QQAPPID = "QQAPPID";
  public static final String WEIXINAPPID = "WEIXINAPPID";
  public static final String WEIBOAPPID = "WEIBOAPPID";

  /**
   * Only the Context from the first getInstance call is kept. Later calls return the same object
   * and ignore their argument.
   */
  private static FYConfig instance = null;

  private Context context;

  private FYConfig(Context context) {
    this.context = context;
  }

  public static FYConfig getInstance(Context context) {
    if (instance == null) {
      instance = new FYConfig(context);
    }
    return instance;
  }

  /**
   * Null here means "not loaded yet". If nothing was saved, the preference read returns null
   * again, so the file is read on every call until a value is set.
   */
  private String appId = null;
  private String appKey = null;
  private String channelId = null;
  private String deviceId = null;
  private String oritation = null;
  /**
   * These values are never written to preferences. App version and the three third-party ids
   * default to "".
   */
  private String appversion = "";
  private String qqappid = "";
  private String weixinappid = "";

  private String weiboappid = "";

  public String getAppId() {
    // Returns "" when there is no context. The stored preference is read while the field is null,
    // so a new process gets the ids saved before.
    if (context == null) {
      return "";
    }
    if (appId == null) {
      appId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE)
          .getString(APPID,
              null);
    }
    return appId;
  }

  /**
   * The setters do not check context, unlike the getters. With a null context they throw
   * NullPointerException instead of returning quietly.
   */
  public void setAppId(String appId) {
    this.appId = appId;
    SharedPreferences sp =
        context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
    // commit() writes to disk synchronously and blocks the calling thread until the write
    // finishes.
    sp.edit().putString(APPID, appId).commit();
  }

  public String getAppKey() {
    if (context == null) {
      return "";
    }
    if (appKey == null) {
      appKey = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(APPKEY, null);
    }
    return appKey;
  }

  /**
   * Writes the preference before updating the field; the other setters after setAppId use the same
   * order.
   */
  public void setAppKey(String appkey) {
    SharedPreferences sp =
        context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(APPKEY, appkey).commit();
    appKey = appkey;
  }

  public String getChannelId() {
    if (context == null) {
      return "";
    }

    if (channelId == null) {
      channelId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE)
          .getString(CHANNELID,
              null);
    }
    return channelId;
  }

  public void setChannelId(String channelId) {

    SharedPreferences sp =
        context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(CHANNELID, channelId).commit();
    this.channelId = channelId;
  }

  public String getDeviceId() {
    if (context == null) {
      return "";
    }
    // Same lazy load as getAppId. A null stored value is returned as null, not "", so request
    // strings can contain the text "null".
    if (deviceId == null) {
      deviceId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(DEVICEID, null);
    }
    return deviceId;
  }

  public void setDeviceId(String deviceId) {

    SharedPreferences sp =
        context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(DEVICEID, deviceId).commit();
    this.deviceId = deviceId;
  }

  public String getOritation() {
    if (context == null) {
      return "";
    }
    if (oritation == null) {
      oritation = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(ORITATION, null);
    }
    return oritation;
  }

  public void setOritation(String oritation) {
    SharedPreferences sp =
        context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(ORITATION, oritation).commit();
    this.oritation = oritation;
  }

  /**
   * Memory-only: a new process reports "" until setAppversion is called again.
   */
  public String getAppversion() {
    return appversion;
  }

  public void setAppversion(String appversion) {
    this.appversion = appversion;
  }

  /**
   * 是否需要实名制控制
   */
  private Boolean isRealName = true;
  /**
   * Starts as true and is not persisted. Because it is a Boolean object, setIsRealName(null) makes
   * this return null.
   */
  public Boolean getIsRealName() {
    return isRealName;
  }

  public void setIsRealName(Boolean isRealName) {
    this.isRealName = isRealName;
  }

  public String getQqappid() {
    return qqappid;
  }

  public void setQqappid(String qqappid) {
    this.qqappid = qqappid;
  }

  public String getWeixinappid() {
    return weixinappid;
  }

  public void setWeixinappid(String weixinappid) {
    this.weixinappid = weixinappid;
  }

  public String getWeiboappid() {
    return weiboappid;
  }

  public void setWeiboappid(String weiboappid) {
    this.weiboappid = weiboappid;
  }



}
