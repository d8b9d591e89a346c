/*
 * Signs a user in with QQ and hands the session to the game. onCreate starts the Tencent SDK
 * login, and onActivityResult routes its result to loginListener, whose onComplete URL-encodes the
 * openid and access token and runs QQLoginToken. That task posts them in the background and, on
 * the UI thread, either stores the returned user in FYUserData and FYUserDataStorage and reports
 * success, or shows the error and reports failure through the listener in FYListenerHolder. After
 * a success, the login count and real-name settings from FYToolBarConfigHolder decide whether a
 * real-name page opens after the activity closes. QQBindToken is a second request class whose
 * result handlers are empty.
 */
package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYHelloBar;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYQQEntryActivity extends FYUserBaseActivity {

    private Tencent mTencent = null;
    private String AppId;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes of the QQ login and app bar flows
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added to the window; the activity shows only the QQ login
        // and then finishes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String appId = FYConfig.getInstance(this).getQqappid();
        mTencent = Tencent.createInstance(appId, getApplicationContext());
        // The same loginListener instance is passed to login here and to onActivityResultData
        // above, so the SDK result reaches BaseUiListener.onComplete.
        mTencent.login(this, "all", loginListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    IUiListener loginListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
        }
    };


    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            String accessToken = jsonResponse.optString("access_token");
            String openid = jsonResponse.optString("openid");
            // Both values are URL-encoded here, so QQLoginToken.getParameterStr puts them into the
            // body as they are; encoding them there as well would encode them twice.
            QQLoginToken qqLoginToken = new QQLoginToken(FYQQEntryActivity.this, FYPlatformUtils.urlEncoding(openid), FYPlatformUtils.urlEncoding(accessToken));
            qqLoginToken.execute();

        }


        protected void doComplete(JSONObject values) {
        }

        ;

        @Override
        public void onError(UiError error) {
            // An exception from the listener lookup or callback is swallowed; finish comes after
            // the callback, so in that case the activity is not finished.
            try {
                FYListenerHolder.getInstence().getListener().loginFailure();
                finish();
            } catch (Exception e) {

            }


        }

        @Override
        public void onCancel() {
            try {
                FYListenerHolder.getInstence().getListener().loginCancel();
                finish();
            } catch (Exception e) {

            }

        }

    }


    /**
     * Config values are read in the constructor, so doInBackground only sends the request;
     * onPostExecute runs on the UI thread, which lets success and failure show views and finish
     * the activity.
     */
    class QQLoginToken extends AsyncTask<Void, Void, Map> {

        private Context context;
        private Activity mActivity;
        private String channelId = "";// 渠道号
        private String deviceId = "";// 设备号
        private String appId = "";// 应用编号
        private String appversion = "";// 版本编码
        private String access_key;
        private String openid;

        public QQLoginToken(Activity mActivity, String openid, String accessToken) {
            this.mActivity = mActivity;
            this.context = mActivity;
            this.openid = openid;
            this.access_key = accessToken;
            channelId = FYConfig.getInstance(context).getChannelId();
            deviceId = FYConfig.getInstance(context).getDeviceId();
            appId = FYConfig.getInstance(context).getAppId();
            appversion = FYConfig.getInstance(context).getAppversion();
        }

        @Override
        protected Map doInBackground(Void... params) {
            String action = "https://pass.example/" + getAction();
            FYUrlConnection conn = new FYUrlConnection();
            Log.i("FYPlatform", "---登陆请求的action---" + action);
            String dataStr = conn.doPost(action, getParameterStr());
            return FYJsonUtil.jsonStringToMap(dataStr);
        }

        @Override
        protected void onPostExecute(Map result) {

            // A null or empty map stands for no usable reply and becomes a local error whose desc
            // is the retry message.
            if (result == null || result.isEmpty()) {
                Map resultError = new HashMap();
                resultError.put("code", "1");
                resultError.put("desc", "网络异常，请重试");
                failure(resultError);
            } else {
                // resp_code 0 means success; any other value is copied with resp_desc to code and
                // desc, so failure reads one map shape for server errors and network errors.
                int code = (Integer) result.get("resp_code");
                if (code == 0) {
                    success(result);
                } else {
                    result.put("code", result.get("resp_code"));
                    result.put("desc", result.get("resp_desc"));
                    failure(result);
                }
                Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
            }

        }

        protected String getAction() {
            return "qq2/login";
        }

        protected String getParameterStr() {
            // The config fields go in unencoded, and access_key and openid were already encoded by
            // onComplete.
            return "app_id=" + appId
                    + "&channel_id=" + channelId
                    + "&device_id=" + deviceId
                    + "&app_version=" + appversion
                    + "&platform=android"
                    + "&access_token=" + access_key
                    + "&openid=" + openid;
        }

        protected void success(Map result) {
            FYUserData userData = FYUserData.getInstence();
            // The user fields sit under data in the reply; an empty nickname falls back to the
            // account name, so the greeting shows the account instead.
            Map<String, String> data = (Map<String, String>) result.get("data");
            Log.d("FYSDK", "" + data.get("uuid").toString());
            userData.setUuid(data.get("uuid"));
            userData.setUsername(data.get("account"));
            if (data.get("nickname").equals("")) {
                userData.setNickname(data.get("account"));
            } else {
                userData.setNickname(data.get("nickname"));
            }
            // The login time is taken from the local clock, not from the reply.
            userData.setTime(FYPlatformUtils.getSystemTime());
            userData.setToken(data.get("token"));
            userData.setSessionid(data.get("sessionid"));
            userData.setAccount(data.get("account"));
            userData.setIsvisitor(String.valueOf(data.get("isvisitor")));
            userData.setIsRealName(String.valueOf(data.get("realname")));
            userData.setLogincount(String.valueOf(data.get("logincount")));

            // The user is stored both as the current user and for fast login before anything is
            // reported to the game.
            FYUserDataStorage.saveUser(FYQQEntryActivity.this, userData);
            FYUserDataStorage.saveFastLoginUser(FYQQEntryActivity.this, userData);

            FYUserInfo userInfo = new FYUserInfo();
            userInfo.setUuid(userData.getUuid());
            userInfo.setAccount(userData.getAccount());
            userInfo.setUsername(userData.getUsername());
            // Only the copy in userInfo gets a URL-encoded session id; FYUserData keeps the raw
            // value.
            userInfo.setSessionid(FYPlatformUtils.urlEncoding(userData.getSessionid()));
            userInfo.setNickname(userData.getNickname());
            userInfo.setIsvistor(userData.getIsvisitor());
            userInfo.setRealname(userData.getIsRealName());
            // Records qq as the last web login type under weblogin in the weblogintype
            // preferences.
            SharedPreferences sp = FYQQEntryActivity.this.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
            sp.edit().putString("weblogin", "qq").apply();
            // A login count at or below the configured threshold skips the real-name check; with a
            // threshold of 3, logincount "2" greets and reports success here, while "5" falls to
            // the next branch and depends on realname.
            if (FYToolBarConfigHolder.getInstance().getLoginRealnameCount() >= Integer.parseInt(userData.getLogincount())) {
                if (FYQQEntryActivity.this != null) {
                    FYHelloBar.show(FYQQEntryActivity.this, FYQQEntryActivity.this.getApplicationContext(), userData.getNickname());
                }
                FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                if (FYQQEntryActivity.this != null) {
                    FYQQEntryActivity.this.finish();
                }
                //显示实名认证
            } else if (FYToolBarConfigHolder.getInstance().getLoginRealnameCount() < Integer.parseInt(userData.getLogincount())) {
                // realname "1" finishes the same way as the branch above; a value other than "1"
                // or "0" runs neither branch, and the activity is then not finished here.
                if (userInfo.getRealname().equals("1")) {
                    if (FYQQEntryActivity.this != null) {
                        FYHelloBar.show(FYQQEntryActivity.this, FYQQEntryActivity.this.getApplicationContext(), userData.getNickname());
                    }
                    FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                    if (FYQQEntryActivity.this != null) {
                        FYQQEntryActivity.this.finish();
                    }
                } else if (userInfo.getRealname().equals("0")) {
                    //跳转到实名界面
                    if (FYToolBarConfigHolder.getInstance().getForcedRealname() == 1) {
                        FYConfig.getInstance(FYQQEntryActivity.this).setIsRealName(false);
                        if (FYQQEntryActivity.this != null) {
                            FYHelloBar.show(FYQQEntryActivity.this, FYQQEntryActivity.this.getApplicationContext(), userData.getNickname());
                        }
                        FYListenerHolder.getInstence().getListener().loginCancel();
                        // The Handler is created on the UI thread, so the delayed runnable runs on
                        // the main looper after this activity has been finished, and it still uses
                        // the activity as the context for gotoFragment.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (FYQQEntryActivity.this != null) {
                                    FYNativePageActivityManage.getInstance().gotoFragment(FYQQEntryActivity.this,
                                            "FYRename", null);
                                }
                            }
                        }, 500);//休眠0.5秒
                        FYQQEntryActivity.this.finish();
                    } else if (FYToolBarConfigHolder.getInstance().getForcedRealname() == 0) {
                        //直接进游戏

                        FYConfig.getInstance(FYQQEntryActivity.this).setIsRealName(false);
                        // In the optional mode the game starts through loginSuccess and the
                        // FYRename page still opens 850 ms later; IsRealName is stored as false in
                        // both modes.
                        FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (FYQQEntryActivity.this != null) {
                                    FYNativePageActivityManage.getInstance().gotoFragment(FYQQEntryActivity.this,
                                            "FYRename", null);
                                }
                            }
                        }, 850);  //休眠0.85秒
                        FYQQEntryActivity.this.finish();

                    }
                }
            }
        }


        /**
         * Shows desc, which for a network error is the local retry message, closes the activity,
         * then reports loginFailure.
         */
        protected void failure(Map result) {
            String desc = (String) result.get("desc");
            Log.d("FYSDK", "" + desc);
            FYToast.show(FYQQEntryActivity.this, desc);
            if (FYQQEntryActivity.this != null) {
                FYQQEntryActivity.this.finish();
            }
            FYListenerHolder.getInstence().getListener().loginFailure();
        }
    }


    /**
     * Posts a bind request with app, channel, device and version sent empty and from=bind added;
     * its success and failure bodies are empty, so the reply reaches only the log.
     */
    class QQBindToken extends AsyncTask<Void, Void, Map> {

        private Context context;
        private Activity mActivity;
        private String channelId = "";// 渠道号
        private String deviceId = "";// 设备号
        private String appId = "";// 应用编号
        private String appversion = "";// 版本编码
        private String code;
        private String access_key;
        private String openid;

        public QQBindToken(Activity mActivity, String code, String openid, String accessToken) {
            this.mActivity = mActivity;
            this.context = mActivity;
            this.code = code;
            this.openid = openid;
            this.access_key = accessToken;
            channelId = FYConfig.getInstance(context).getChannelId();
            deviceId = FYConfig.getInstance(context).getDeviceId();
            appId = FYConfig.getInstance(context).getAppId();
            appversion = FYConfig.getInstance(context).getAppversion();
        }

        @Override
        protected Map doInBackground(Void... params) {
            String action = "https://pass.example/" + getAction();
            FYUrlConnection conn = new FYUrlConnection();
            Log.i("FYPlatform", "---登陆请求的action---" + action);
            String dataStr = conn.doPost(action, getParameterStr());
            return FYJsonUtil.jsonStringToMap(dataStr);
        }

        @Override
        protected void onPostExecute(Map result) {
            if (result == null || result.isEmpty()) {
                Map resultError = new HashMap();
                resultError.put("code", "1");
                resultError.put("desc", "网络异常，请重试");
                failure(resultError);
            } else {
                int code = (Integer) result.get("resp_code");
                if (code == 0) {
                    success(result);
                } else {
                    result.put("code", result.get("resp_code"));
                    result.put("desc", result.get("resp_desc"));
                    failure(result);
                }
                Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
            }
        }

        protected void success(Map result) {
        }

        protected void failure(Map result) {

        }

        protected String getAction() {
            return "qq2/login";
        }

        protected String getParameterStr() {
            return "app_id=" + ""
                    + "&channel_id=" + ""
                    + "&device_id=" + ""
                    + "&app_version=" + ""
                    + "&platform=android"
                    + "&access_token=" + access_key
                    + "&openid=" + openid
                    + "&from=bind";
        }

    }

}
