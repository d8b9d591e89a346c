/*
 * Runs one gateway POST off the UI thread and hands the parsed JSON reply to success or failure on
 * the UI thread. Subclasses supply the path through getAction and may extend getParameterStr,
 * which builds the shared query fields. The constructor takes a snapshot of FYConfig values, so
 * settings changed later do not affect a request already created. A reply with resp_code 0 goes to
 * success. Any other reply, or one that is null or empty, goes to failure with "code" and "desc"
 * keys.
 */
package com.obdavex.youli.platform.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYUrlConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆请求基类
 * 
 * 
 */
public class FYBaseReq extends AsyncTask<Void, Void, Map> {
    /**
     * Read once at construction and sent with every request this task makes.
     */
    private String channelId = "";
    private String deviceId = "";
    private String appId = "";
    private Context context;
    private String appversion = "";
    public FYBaseReq(Context context) {
        channelId = FYConfig.getInstance(context).getChannelId();
        deviceId = FYConfig.getInstance(context).getDeviceId();
        appId = FYConfig.getInstance(context).getAppId();
        appversion = FYConfig.getInstance(context).getAppversion();
    }
    public FYBaseReq(Context context, String appid) {
        channelId = FYConfig.getInstance(context).getChannelId();
        deviceId = FYConfig.getInstance(context).getDeviceId();
        appId = FYConfig.getInstance(context).getAppId();
        appversion = FYConfig.getInstance(context).getAppversion();

    }

    @Override
    protected Map doInBackground(Void... params) {
        // Example: if getAction returns "login", the URL is FY_BASE_URL + "gateway/login". The
        // default "" posts to ".../gateway/".
        String action = FYConfig.FY_BASE_URL + "gateway/" + getAction();
        FYUrlConnection conn = new FYUrlConnection();
        Log.i(FYConfig.FY_LOG_TAG, "---登陆请求的action---" + action);
        Log.i(FYConfig.FY_LOG_TAG, "---登陆请求的Parameter---" + getParameterStr());

        Log.d("FYSDK","start"+System.currentTimeMillis());
        String dataStr = conn.doPost(action, getParameterStr());
        return FYJsonUtil.jsonStringToMap(dataStr);
    }

    @Override
    protected void onPostExecute(Map result) {

        Log.d("FYSDK","end"+System.currentTimeMillis());
        // Network or parse failure produces a synthetic error map with code "1" so that failure
        // handlers always receive a map.
        if(result==null||result.isEmpty()){
            Map resultError = new HashMap();
            resultError.put("code", "1");
            resultError.put("desc", "网络异常，请重试");
            failure(resultError);
            return;
        }
        // The cast unboxes resp_code, so a reply must contain it as an Integer. If it is missing
        // or has another type, this throws.
        if ((int) (result.get("resp_code")) == 0) {

            success(result);
        } else {
            // Copies the server fields to "code" and "desc", the same keys the network-error
            // branch uses, so failure() can read them the same way in both cases.
            result.put("code", result.get("resp_code"));
            result.put("desc", result.get("resp_desc"));

            failure(result);
        }
        Log.i(FYConfig.FY_LOG_TAG, "---登陆请求返回的Map---" + result);
    }

    /**
     * 获取相关的接口
     * 
     * @return 接口路径
     */
    protected String getAction() {
        return "";
    }

    /**
     * 获取请求参数
     * 
     * @return 参数字符串
     */
    protected String getParameterStr() {
        // Example: app_id=A&channel_id=C&device_id=D&app_version=V&platform=android. The values
        // are appended exactly as stored.
        StringBuilder parameter = new StringBuilder();
        parameter.append("app_id=" + appId);
        parameter.append("&channel_id=" + channelId);
        parameter.append("&device_id=" + deviceId);
        parameter.append("&app_version=" + appversion);
        parameter.append("&platform=android");
        return parameter.toString();
    }

    /**
     * 登陆请求成功
     * 
     * @param result Map
     */
    protected void success(Map result) {}

    /**
     * 登陆请求失败
     * 
     * @param result Map
     */
    protected void failure(Map result) {}

}
