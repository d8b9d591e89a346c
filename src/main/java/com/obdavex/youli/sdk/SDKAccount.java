/*
 * Game-facing singleton that links three parts. Game calls go to an SDKBase; its results come back
 * through baseCallback and are passed into an SDKContainer; the container reports through
 * containerCallback, which relays to the game's SDKListener. The listener is null until doInit or
 * bridgeDoInit sets it, so one of those must run before any result reaches it. A successful login
 * makes an extra round trip: container, then base.checkLogin, then checkLoginCallback, then the
 * listener. A payment reaches the container only when the base reports success.
 */
package com.obdavex.youli.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdavex.youli.sdk.base.SDKBase;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.listener.SDKBridgeCallback;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.obdavex.youli.sdk.replace.SDKContainer;

import java.util.HashMap;

public class SDKAccount {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly built instance.
     */
    private static volatile SDKAccount instance;
    private SDKContainer container;
    private SDKBase base;
    /**
     * Replaced on every doInit or bridgeDoInit call; the last one wins for all later callbacks.
     */
    private SDKListener listener;

    /**
     * Receives results from the base. Most methods pass the activity and response to the container
     * method of the same name; pay and checkLogin instead may go straight to the listener.
     */
    private SDKBaseCallback baseCallback = new SDKBaseCallback() {
        @Override
        public void initCallback(Activity activity, SDKInitInfo sdkInitInfo, SDKResponse resp) {
            container.doInit(activity, sdkInitInfo, resp);
        }

        @Override
        public void loginCallback(Activity activity, SDKResponse resp) {
            container.doLogin(activity, resp);
        }

        @Override
        public void logoutCallback(Activity activity, SDKResponse resp) {
            container.doLogout(activity, resp);
        }

        @Override
        public void switchAccountCallback(Activity activity, SDKResponse resp) {
            container.doSwitchAccount(activity, resp);
        }

        @Override
        public void payCallback(Activity activity, SDKPayInfo sdkPayInfo, SDKResponse resp) {
            // A failed or non-success pay response skips the container and goes directly to the
            // game.
            if (resp.getCode() == SDKResponse.SUCCESS) {
                container.doPay(activity, sdkPayInfo, resp);
            } else {
                listener.payCallback(resp);
            }
        }

        @Override
        public void settingCallback(Activity activity, boolean isShow, SDKResponse resp) {
            container.doSetting(activity, isShow, resp);
        }

        @Override
        public void userCenterCallback(Activity activity, SDKResponse resp) {
            container.doUserCenter(activity, resp);
        }

        @Override
        public void antiAddictionCallback(Activity activity, SDKResponse resp) {
            container.doAntiAddiction(activity, resp);
        }

        @Override
        public void collectInfoCallback(Activity activity, HashMap hashInfo, SDKResponse resp) {
            container.doCollectInfo(activity, hashInfo, resp);
        }

        @Override
        public void exitGameCallback(Activity activity, SDKResponse resp) {
            container.doExitGame(activity, resp);
        }

        @Override
        public void onCreateCallback(Activity activity, SDKResponse resp) {
            container.onCreate(activity, resp);
        }

        @Override
        public void onStartCallback(Activity activity, SDKResponse resp) {
            container.onStart(activity, resp);
        }

        @Override
        public void onResumedCallback(Activity activity, SDKResponse resp) {
            container.onResumed(activity, resp);
        }

        @Override
        public void onPausedCallback(Activity activity, SDKResponse resp) {
            container.onPaused(activity, resp);
        }

        @Override
        public void onStopCallback(Activity activity, SDKResponse resp) {
            container.onStop(activity, resp);
        }

        @Override
        public void onDestroyCallback(Activity activity, SDKResponse resp) {
            container.onDestroy(activity, resp);
        }

        @Override
        public void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse resp) {
            container.onActivityResult(activity, requestCode, resultCode, data, resp);
        }

        @Override
        public void onNewIntentCallback(Activity activity, Intent data, SDKResponse resp) {
            container.onNewIntent(activity, data, resp);
        }

        @Override
        public void onRestartCallback(Activity activity, SDKResponse resp) {
            container.onRestart(activity, resp);
        }

        // This is the end of the login chain that containerCallback.loginCallback starts, and it
        // hands the checked result to the game.
        @Override
        public void checkLoginCallback(SDKResponse resp) {
            listener.loginCallback(resp);
        }
    };

    /**
     * Relays container results to the listener. Switch account, setting, user center, collect info
     * and all lifecycle callbacks have empty bodies, so those results never reach the game.
     */
    private SDKContainerCallback containerCallback = new SDKContainerCallback() {
        @Override
        public void initCallback(SDKResponse resp) {
            listener.initCallback(resp);
        }

        @Override
        public void loginCallback(SDKResponse resp) {
            if (resp.getCode() == SDKResponse.SUCCESS) {
                // On success the container's response is checked by the base, and the outcome
                // returns through baseCallback.checkLoginCallback. A failure goes straight to the
                // listener.
                base.checkLogin(resp);
            } else {
                listener.loginCallback(resp);
            }
        }

        @Override
        public void logoutCallback(SDKResponse resp) {
            listener.logoutCallback(resp);
        }

        @Override
        public void switchAccountCallback(SDKResponse resp) {

        }

        @Override
        public void payCallback(SDKResponse resp) {
            listener.payCallback(resp);
        }

        @Override
        public void settingCallback(SDKResponse resp) {

        }

        @Override
        public void userCenterCallback(SDKResponse resp) {

        }

        @Override
        public void antiAddictionCallback(SDKResponse resp) {
            listener.antiAddictionCallback(resp);
        }

        @Override
        public void collectInfoCallback(SDKResponse resp) {

        }

        @Override
        public void exitGameCallback(SDKResponse resp) {
            listener.exitGameCallback(resp);
        }

        @Override
        public void onCreateCallback(SDKResponse resp) {

        }

        @Override
        public void onStartCallback(SDKResponse resp) {

        }

        @Override
        public void onResumedCallback(SDKResponse resp) {

        }

        @Override
        public void onPausedCallback(SDKResponse resp) {

        }

        @Override
        public void onStopCallback(SDKResponse resp) {

        }

        @Override
        public void onDestroyCallback(SDKResponse resp) {

        }

        @Override
        public void onActivityResultCallback(SDKResponse resp) {

        }

        @Override
        public void onNewIntentCallback(SDKResponse resp) {

        }

        @Override
        public void onRestartCallback(SDKResponse resp) {

        }
    };

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static SDKAccount getInstance() {
        if (instance == null) {
            synchronized (SDKAccount.class) {
                if (instance == null) {
                    instance = new SDKAccount();
                }
            }
        }
        return instance;
    }

    /**
     * Both callbacks are field initializers, so they exist before this body runs. They read base,
     * container and listener when called, so they see the objects assigned here.
     */
    private SDKAccount() {
        base = new SDKBase(baseCallback);
        container = new SDKContainer(containerCallback);
    }

    public void doInit(Activity activity, SDKInitInfo info, SDKListener sdkListener) {
        // The listener is stored before init starts, so the init result has somewhere to go.
        listener = sdkListener;
        base.doInit(activity, info);
    }

    /**
     * Every method from here down passes straight to the base; only the flows with a matching
     * baseCallback method report back.
     */
    public void doLogin(Activity activity) {
        base.doLogin(activity);
    }

    public void doLogout(Activity activity) {
        base.doLogout(activity);
    }

    public void doSwitchAccount(Activity activity) {
        base.doSwitchAccount(activity);
    }

    public void doPay(Activity activity, SDKPayInfo info) {
        base.doPay(activity, info);
    }

    public void doSetting(Activity activity, boolean isShow) {
        base.doSetting(activity, isShow);
    }

    public void doUserCenter(Activity activity) {
        base.doUserCenter(activity);
    }

    public void doAntiAddiction(Activity activity) {
        base.doAntiAddiction(activity);
    }

    public void doCollectInfo(Activity activity, HashMap hashInfo) {
        base.doCollectInfo(activity, hashInfo);
    }

    public void doExitGame(Activity activity) {
        base.doExitGame(activity);
    }

    /**
     * Unlike the other calls, this one takes a plain Context rather than an Activity.
     */
    public void doApplication(Context context) {
        base.doApplication(context);
    }

    /**
     * These lifecycle forwards correspond to the lifecycle callbacks, which reach the container
     * but stop at empty containerCallback bodies.
     */
    public void onCreate(Activity activity) {
        base.onCreate(activity);
    }

    public void onStart(Activity activity) {
        base.onStart(activity);
    }

    public void onResumed(Activity activity) {
        base.onResumed(activity);
    }

    public void onPaused(Activity activity) {
        base.onPaused(activity);
    }

    public void onStop(Activity activity) {
        base.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        base.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        base.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent data) {
        base.onNewIntent(activity, data);
    }

    public void onRestart(Activity activity) {
        base.onRestart(activity);
    }

    /**
     * These data reporting calls have no matching baseCallback method in this class, so nothing
     * comes back from them.
     */
    public void activate(Context context, SDKDataInfo info) {
        base.activate(context, info);
    }

    public void enterGame(SDKDataInfo info) {
        base.enterGame(info);
    }

    public void createUser(SDKDataInfo info) {
        base.createUser(info);
    }

    public void createRole(SDKDataInfo info) {
        base.createRole(info);
    }

    public void updateRole(String roleLevel) {
        base.updateRole(roleLevel);
    }

    public void recordEvent(String key, HashMap<String, String> dataInfo) {
        base.recordEvent(key, dataInfo);
    }

    public void logError(String key, String reason, String stack) {
        base.logError(key, reason, stack);
    }

    public void logIap(String order_id, String amount, String currency, String product) {
        base.logIap(order_id, amount, currency, product);
    }

    /**
     * Returns the base's value unchanged.
     */
    public String getDiviceId(Context context) {
        return base.getDiviceId(context);
    }

    /**
     * Replaces the listener with one that turns each response into a string through formatString
     * and passes it to the bridge callback with an event name, for example "LoginCallback" for a
     * login result. Init then goes through the string dispatch with method "doInit" and the raw
     * JSON rather than base.doInit.
     */
    public void bridgeDoInit(Activity activity, String jsonInfo, final SDKBridgeCallback bCallback) {
        listener = new SDKListener() {
            @Override
            public void initCallback(SDKResponse resp) {
                bCallback.callback("InitCallback", resp.formatString());
            }

            @Override
            public void loginCallback(SDKResponse resp) {
                bCallback.callback("LoginCallback", resp.formatString());
            }

            @Override
            public void logoutCallback(SDKResponse resp) {
                bCallback.callback("LogoutCallback", resp.formatString());
            }

            @Override
            public void payCallback(SDKResponse resp) {
                bCallback.callback("PayCallback", resp.formatString());
            }

            @Override
            public void pausePageCallback(SDKResponse resp) {
                bCallback.callback("PausePageCallback", resp.formatString());
            }

            @Override
            public void exitGameCallback(SDKResponse resp) {
                bCallback.callback("ExitGameCallback", resp.formatString());
            }

            @Override
            public void antiAddictionCallback(SDKResponse resp) {
                bCallback.callback("AntiAddictionCallback", resp.formatString());
            }
        };

        base.bridgeCallFunc(activity, "doInit", jsonInfo);
    }

    /**
     * Generic string-keyed entry point: the method type picks the operation and the base's string
     * result is returned as-is.
     */
    public String bridgeCallFunc(Activity activity, String methodType, String jsonInfo) {
        return base.bridgeCallFunc(activity, methodType, jsonInfo);
    }

}
