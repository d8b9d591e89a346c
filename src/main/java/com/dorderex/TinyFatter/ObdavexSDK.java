/*
 * Connects the Lua game layer to a platform account SDK for init, login, logout, payment,
 * role-info collection, account switching and exit. initObdavexSDK2 registers one listener whose
 * callbacks turn SDK responses into JSON strings: init stores its result in a static field that
 * Lua reads through GetInitResult, while login, logout and pay push JSON to Lua function handles
 * held in static fields. Lua must set the login handle with SetLoginListener, and pass a pay
 * handle to each ObdavexPay call, before the matching SDK answer arrives. Login, toasts and
 * dialogs are posted to the UI thread.
 */
package com.dorderex.TinyFatter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ObdavexSDK {
    /**
     * Lua function handles for pay and login answers; both stay -1 until ObdavexPay and
     * SetLoginListener set them.
     */
    static int ObdavexPayCallback = -1;
    static int ObdavexLoginCallback = -1;

    /**
     * Holds its initial value until the init callback runs, so Lua has to read GetInitResult again
     * until it gets JSON.
     */
    static String initResult = "";
    public static String GetInitResult (){
        return  initResult;
    }

    public static void initObdavexSDK2() {
        SDKInitInfo initInfo = new SDKInitInfo();
        // The game version sent to the SDK at init is fixed in code here rather than read from the
        // app package.
        initInfo.setGameVersion("1.6.0");
        SDKAccount.getInstance().doInit(AppActivity.appActivity, initInfo, new SDKListener() {
            @Override
            public void initCallback(SDKResponse resp) {
                if (resp.getCode() == SDKResponse.SUCCESS) {
                    JSONObject json =new JSONObject();
                    try {
                        // Only the single platform type adds the uuid to the init result; other
                        // types report just {"result":true}.
                        if(SDKConfig.FY_PLATFORM_TYPE.equals("single")){
                            String uuid=(String)resp.getData("uuid");
                            json.put("uuid",uuid);
                        }
                        json.put("result",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Init does not call Lua; the JSON is kept for GetInitResult, and a later init
                    // answer overwrites it.
                    initResult = json.toString();
                } else {
                    JSONObject json =new JSONObject();
                    try {
                        json.put("result",false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initResult = json.toString();
                }
            }
            // Login and logout share ObdavexLoginCallback, and Lua tells them apart by "name":
            // loginSuccess, loginFailure or logoutFinish. The handle is never released, so it
            // serves every call.
            @Override
            public void loginCallback(SDKResponse resp) {
                System.out.println("###登陆回调");
                if (resp.getCode() == SDKResponse.SUCCESS) {
                    System.out.println("###登陆成功");
                    // If getData returns null for a field, JSONObject.put removes that key, so Lua
                    // may receive a loginSuccess without some of these keys.
                    String uuid=(String)resp.getData("uuid");
                    String token=(String)resp.getData("token");
                    String nickname=(String)resp.getData("nickname");
                    String username=(String)resp.getData("username");
                    JSONObject json =new JSONObject();
                    try {
                        json.put("name","loginSuccess");
                        json.put("uuid",uuid);
                        json.put("token",token);
                        json.put("nickname",nickname);
                        json.put("username",username);
                        json.put("platform",SDKConfig.FY_PLATFORM_NAME);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexLoginCallback,json.toString());
                } else {
                    System.out.println("###登陆失败");
                    JSONObject json =new JSONObject();
                    try {
                        json.put("name","loginFailure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexLoginCallback,json.toString());
                }
            }
            @Override
            public void logoutCallback(SDKResponse resp) {
                // A failed logout sends nothing to Lua.
                if (resp.getCode() == SDKResponse.SUCCESS) {
                    JSONObject json =new JSONObject();
                    try {
                        json.put("name","logoutFinish");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexLoginCallback,json.toString());
                } else {
                }
            }
            @Override
            public void payCallback(SDKResponse resp) {
                // All three branches send JSON and release the handle; SUCCESS sends result true,
                // while PAY_CANCEL and every other code both send result false, so Lua cannot tell
                // a cancel from an error.
                if (resp.getCode() == SDKResponse.SUCCESS) {
                    JSONObject json =new JSONObject();
                    try {
                        json.put("result",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The pay handle is released after every answer, so each ObdavexPay call must
                    // pass a fresh callback.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexPayCallback,json.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(ObdavexPayCallback);
                } else if (resp.getCode() == SDKResponse.PAY_CANCEL) {
                    JSONObject json =new JSONObject();
                    try {
                        json.put("result",false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexPayCallback,json.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(ObdavexPayCallback);
                } else {
                    JSONObject json =new JSONObject();
                    try {
                        json.put("result",false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexPayCallback,json.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(ObdavexPayCallback);
                }
            }
            @Override
            public void pausePageCallback(SDKResponse resp) {
                if (resp.getCode() == SDKResponse.SUCCESS) {
                }
            }
            @Override
            public void exitGameCallback(SDKResponse resp) {
                // A successful exit finishes the activity and ends the process; any other code
                // hands control to AppActivity.exitGame.
                if (resp.getCode() == SDKResponse.SUCCESS) {
                    AppActivity.appActivity.finish();
                    System.exit(0);
                } else {
                    AppActivity.exitGame();
                }
            }

            @Override
            public void antiAddictionCallback(SDKResponse resp) {
                if (resp.getCode() == SDKResponse.SUCCESS) {
                }
            }
        });
    }
    public static void SetLoginListener(int callback) {
        ObdavexLoginCallback = callback;
    }
    /**
     * The SDK login call is posted to the UI thread; its answer arrives later through
     * loginCallback.
     */
    public static void doLogin() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKAccount.getInstance().doLogin(AppActivity.appActivity);
            }
        });

    }
    public static void doCollectInfo(String name,String roleId) {
        // The SDK receives the keys name and id, e.g. doCollectInfo("Hero", "42") sends
        // {name=Hero, id=42}.
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("name",name);
        info.put("id", roleId);
        SDKAccount.getInstance().doCollectInfo(AppActivity.appActivity, info);
    }
    public static void doSwitchAccount() {
        SDKAccount.getInstance().doSwitchAccount(AppActivity.appActivity);
    }

    public static void ObdavexExitGame(){
        SDKAccount.getInstance().doExitGame(AppActivity.appActivity);
    }

    /**
     * value must be JSON with string keys uuid, name, roleid, pid, pname, amount and order.
     * Unparseable JSON throws before anything happens, but a missing key throws from getString
     * after the toast and the handle assignment, so no payment starts.
     */
    public static void ObdavexPay(String value,int callback) throws JSONException {
        JSONObject json = new JSONObject(value);
        ShowText("开始支付");
        ObdavexPayCallback = callback;
        SDKPayInfo sdkPayInfo = new SDKPayInfo();
        sdkPayInfo.setUserId(json.getString("uuid"));
        // The same name value fills both the username and the role name, while role level, server
        // id and server name below are fixed rather than read from value.
        sdkPayInfo.setUsername(json.getString("name"));
        //角色ID
        sdkPayInfo.setRoleId(json.getString("roleid"));
        //角色名
        sdkPayInfo.setRoleName(json.getString("name"));
        //角色等级
        sdkPayInfo.setRoleLevel("1");
        //游戏服ID
        sdkPayInfo.setServerId("1");
        //游戏服名称
        sdkPayInfo.setServerName("你胖你先吃");
        sdkPayInfo.setProductId(json.getString("pid"));
        sdkPayInfo.setProductName(json.getString("pname"));
        // The amount is passed on as the request's string, with the coin type fixed to CNY below;
        // nothing is converted here.
        sdkPayInfo.setAmount(json.getString("amount"));

        sdkPayInfo.setOrderId(json.getString("order"));

        sdkPayInfo.setNotifyUri("https://game-api.example/fysdk/pay");
        // The extension string wraps the product id as JSON by concatenation, e.g. pid "gem_60"
        // gives {"sku":"gem_60"}.
        sdkPayInfo.setExt("{\"sku\":\""+json.getString("pid")+"\"}");
//vip等级
        sdkPayInfo.setVipLevel("1");
//固定传入CNY
        sdkPayInfo.setCoinType("CNY");
        // The result arrives in payCallback, which uses the handle stored above.
        SDKAccount.getInstance().doPay(AppActivity.appActivity, sdkPayInfo);
    }

    public static String GetPlafrom(){

        return SDKConfig.FY_PLATFORM_NAME;
    }

    public static String GetQudao(){
        // Reads qudao from the platform extra JSON, falling back to "android" when that JSON fails
        // to parse or lacks the key.
        String gamesetting=SDKConfig.FY_PLATFORM_EXTRA_JSON;
        String qudao = "android";
        try {
            JSONObject jsonObject = new JSONObject(gamesetting);
            qudao = jsonObject.getString("qudao");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  qudao;
    }

    /**
     * Posted to the UI thread so callers on other threads, such as the game's GL thread, can use
     * it.
     */
    public static void ShowText(final String text){
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.appActivity,text, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds the dialog on the UI thread, then on OK runs the Lua callback on the GL thread with
     * the string CLICKED and releases the handle, so each handle serves one click.
     */
    public static void showAlertDialog(final String title, final String message, final int luaCallbackFunction) {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.appActivity).
                        create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 此处处理确认按钮的消息
                                AppActivity.appActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 此处执行lua函数的回调
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                    }
                                });

                            }
                        });
                alertDialog.show();
            }
        });
    }
}
