/*
 * Bridges the ad SDK's rewarded-video events to a Lua callback in the Cocos2d-x game. Lua first
 * registers a function handle with SetVideoListener, ADInit then registers a listener with the ad
 * SDK on the app's activity, and showAd asks the SDK to display an ad. Only the failure and close
 * events reach Lua, each as a JSON string with result and name fields; the other events only print
 * to standard output.
 */
package com.dorderex.TinyFatter;

import com.obdavex.youli.sdk.ad.SDKADAcoount;
import com.obdavex.youli.sdk.admanager.FYADSDKListener;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ObdavexADSDK {

    /**
     * Lua function handle shared by every ad event; it is -1 until SetVideoListener runs, and it
     * is never released here, so the same handle serves all later ads.
     */
    static int ObdavexVideoCallback = -1;
    public static void SetVideoListener(int callback) {
        ObdavexVideoCallback = callback;
    }

    public static void ADInit(){
        SDKADAcoount.getInstance().doInit(AppActivity.appActivity, new FYADSDKListener() {
            @Override
            public void onVideoReady(SDKResponse data) {
                if (data.getCode() == SDKResponse.SUCCESS) {
                }
                System.out.println("###onVideoReady");
            }

            @Override
            public void onRequestSuccess(SDKResponse data) {
            }

            @Override
            public void onInitListener(SDKResponse data) {
                if (data.getCode() == SDKResponse.SUCCESS) {
                }
                System.out.println("###onInitListener");
            }

            @Override
            public void onAdShow(SDKResponse data) {
                if (data.getCode() == SDKResponse.SUCCESS) {
                }
                System.out.println("###onAdShow");
            }

            @Override
            public void onAdFailed(SDKResponse data) {
                if (data.getCode() == SDKResponse.SUCCESS) {
                }
                JSONObject json =new JSONObject();
                try {
                    json.put("result",false);
                    json.put("name","onAdFailed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexVideoCallback,json.toString());
            }

            @Override
            public void onAdClose(SDKResponse data) {
                JSONObject json =new JSONObject();
                try {

                    // Lua gets result true only when the SDK reports SUCCESS on close, e.g.
                    // {"result":true,"name":"onAdClose"}; any other code gives result false with
                    // the same name.
                    if (data.getCode() == SDKResponse.SUCCESS) {
                        json.put("result",true);
                        json.put("name","onAdClose");
                    } else {
                        json.put("result",false);
                        json.put("name","onAdClose");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ObdavexVideoCallback,json.toString());
            }

            @Override
            public void onAdClick(SDKResponse data) {
                if (data.getCode() == SDKResponse.SUCCESS) {
                }
                System.out.println("###onAdClick");
            }
        });
    }

    public static void showAd(boolean type){
        // The boolean is handed to the SDK unchanged; its meaning is defined by the SDK.
        SDKADAcoount.getInstance().onADShow(AppActivity.appActivity, type);
    }
}
