/*
 * Gives a game one entry point for the login, account, user centre, floating toolbar and payment
 * screens. fyInit must run first: it stores the Activity that every other entry method checks, and
 * those methods log and return when it is null. fyInit also registers the listener and copies the
 * init settings into FYConfig. Login, account switching and the user centre choose a screen from
 * FYConfig's real-name flag, the saved user lists and FYUserData's login state, then open it
 * through FYNativePageActivityManage. Payment picks between the web pay page and the real-name
 * screen, while the toolbar methods keep the single FYToolBar, its visibility flag and its counter
 * in this shared instance.
 */
package com.obdavex.youli.platform.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdavex.youli.platform.callback.FYPlatformListener;
import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYInitConfig;
import com.obdavex.youli.platform.model.FYPayInfo;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.BottomFloatContorl;
import com.obdavex.youli.platform.view.widget.FYToolBar;

import java.util.Map;

public class FYPlatform {

    /**
     * Created lazily on the first getInstance call; every caller then shares this object, so the
     * Activity, toolbar and flags stored here are common to all of them.
     */
    private static FYPlatform instance = null;

    public static FYPlatform getInstance() {
        if (instance == null) {
            instance = new FYPlatform();
        }
        return instance;
    }

    private Map toolconfigMap;
    private SharedPreferences isHideToolBar;
    private boolean isCustomShow;

    /**
     * Set only by fyInit and null until then, which makes every other entry method log and return
     * without acting.
     */
    private Activity activity;
    private Context context;
    private BottomFloatContorl bottomFloatContorl;
    /**
     * 0 after fyInit, and set to 1 once an existing toolbar has been hidden; in this class only
     * the getter reads it.
     */
    private int fyToolbarCount = 0;
    /**
     * Starts true before any toolbar exists; it becomes false when a toolbar is hidden and true
     * again when fyToolbar(true) builds a new one.
     */
    private Boolean ishowToolBar = true;
    FYToolBar fyToolBar = null;
    /**
     * Recomputed on each fyPay call; true lets a user whose real-name flag is "0" go straight to
     * the pay page.
     */
    private Boolean isPayRealname = false;
    /**
     * Records which flow started last: "login" from login and account switching, "pay" from fyPay.
     */
    private String RealNameType = "login";

    /**
     * Registers the listener with FYListenerHolder early so that later calls such as fyLogout can
     * reach it. It then sets the real-name flag to true, resets the toolbar count to 0 and reports
     * completion through initFinish. A null Activity ends the call before the listener is stored,
     * so initFinish is not called in that case.
     */
    public void fyInit(Activity activity, FYInitConfig configBase,
            FYPlatformListener listener) {

        this.activity = activity;
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }

        //初始化监听
        FYListenerHolder.getInstence().setListener(listener);

        //初始化参数
        FYConfig.getInstance(activity.getApplicationContext()).setAppversion(configBase.getAppversion());
        FYConfig.getInstance(activity.getApplicationContext()).setAppId(configBase.getAppId());
        FYConfig.getInstance(activity.getApplicationContext()).setAppKey(configBase.getAppKey());
        FYConfig.getInstance(activity.getApplicationContext()).setChannelId(configBase.getChannelId());
        FYConfig.getInstance(activity.getApplicationContext()).setDeviceId(configBase.getDeviceId());
        FYConfig.getInstance(activity.getApplicationContext()).setOritation(configBase.getOrientation());
        // Loads the toolbar settings that fyToolbar and fyPay read later: the toolbar switch and
        // the pay and forced real-name flags.
        FYToolBarConfigHolder.getInstance().initToolConfig(activity.getApplicationContext());
        // With the flag starting true, fyLogin and fySwitchAccount open the login screens rather
        // than FYRename until something clears it.
        FYConfig.getInstance(activity.getApplicationContext()).setIsRealName(true);

        FYConfig.getInstance(activity.getApplicationContext()).setQqappid(configBase.getQqAppId());
        FYConfig.getInstance(activity.getApplicationContext()).setWeixinappid(configBase.getWeixinAppId());
        FYConfig.getInstance(activity.getApplicationContext()).setWeiboappid(configBase.getWeiboAppId());

        setFyToolbarCount(0);
        listener.initFinish();
    }

    public void fyLogin() {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        this.setRealNameType("login");
        String users = FYUserDataStorage.loadAutoLoginUsers(activity);

        // Example: flag true with a non-empty saved auto-login list opens FYFastLogin; flag true
        // with null or "" opens FYWelcomeView; flag false opens FYRename whatever users are saved.
        if (FYConfig.getInstance(activity).getIsRealName()) {
            if (users != null && !users.equals("")) {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYFastLogin", null);
            } else {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYWelcomeView", null);
            }
        } else {
            FYNativePageActivityManage.getInstance()
                    .gotoFragment(activity, "FYRename", null);
        }
    }

    

    public void fyLogout() {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        FYLogUtils.d("logout");

        //清空用户信息
        FYUserData.getInstence().clear();

        FYConfig.getInstance(activity.getApplicationContext()).setIsRealName(true);
        // Hiding drops the toolbar instance, so showing it after the next login builds a fresh
        // one.
        this.fyToolbar(false);

        //退出回调
        FYListenerHolder.getInstence().getListener().logoutFinish();
    }

    /**
     * Same routing as fyLogin, but it hides the toolbar first, checks the list of all saved users
     * and opens FYSwitchAccount instead of FYFastLogin.
     */
    public void fySwitchAccount() {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        this.setRealNameType("login");
        this.fyToolbar(false);
        String users = FYUserDataStorage.loadAllUsers(activity);
        if (FYConfig.getInstance(activity).getIsRealName()) {
            if (users != null && !users.equals("")) {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYSwitchAccount", null);
            } else {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYWelcomeView", null);
            }
        } else {
            FYNativePageActivityManage.getInstance()
                    .gotoFragment(activity, "FYRename", null);
        }

    }

    public void fyUserCenter() {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        Log.d("FYSDK", "false" + FYUserData.getInstence().isLogin());
        // Logged in means FYUserData holds a non-empty uuid; only this path passes the extra true
        // argument.
        if (FYUserData.getInstence().isLogin()) {
            FYNativePageActivityManage.getInstance().gotoFragment(activity,
                    "FYUserCenter", null, true);

        } else {
            // Without a login the user centre does not open: saved users lead to FYSwitchAccount,
            // and no saved users lead to FYWelcomeView.
            String users = FYUserDataStorage.loadAllUsers(activity);
            if (users != null && !users.equals("")) {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYSwitchAccount", null);
            } else {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYWelcomeView", null);
            }
        }
    }

    public void fyToolbar(boolean isShow) {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        // A switch value of 0 blocks both showing and hiding, so with that setting an existing
        // toolbar is left as it is.
        if (FYToolBarConfigHolder.getInstance().getToolBarSwitch() == 0) {
            FYLogUtils.d("----activity is fytoolbar----" + FYToolBarConfigHolder.getInstance().getToolBarSwitch());
            return;
        }
        if (isShow) {

            // At most one toolbar object is kept, and repeated show calls reuse it.
            if (fyToolBar == null) {
                FYLogUtils.d("----activity is fytoolbar1----");
                fyToolBar = new FYToolBar(activity);
                FYLogUtils.d("----activity is fytoolbar2----");
                ishowToolBar = true;
            }
            // Runs on every show call, including when the toolbar already existed.
            BottomFloatContorl.getInstance(activity).show(false);

            fyToolBar.show();

        } else {

            if (fyToolBar != null) {
                fyToolBar.hide();
                fyToolbarCount = 1;
                FYLogUtils.d("----activity is fytoolbars----");
                ishowToolBar = false;
            }
            // The reference is cleared even when it was already null, so after any hide the next
            // show constructs a new FYToolBar.
            fyToolBar = null;
        }
    }

    public void fyRemoveUsers() {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        FYUserDataStorage.removeAllUsers(activity);
    }

    /**
     * * 游戏进行支付时，调用该接口 [md][/md]
     * 功能描述:调用该接口拉起支付界面。详细参数说明，请参考（FYPayInfo类）
     */
    public void fyPay(FYPayInfo payInfo) {
        if (this.activity == null) {
            FYLogUtils.d("----activity is null----");
            return;
        }
        this.setRealNameType("pay");
        // isPayRealname ends up false only when both the pay real-name and forced real-name
        // settings are 1; any other combination lets users who are not verified pay.
        if (FYToolBarConfigHolder.getInstance().getPayRealname() == 1) {
            if (FYToolBarConfigHolder.getInstance().getForcedRealname() == 1) {
                isPayRealname = false;
            } else {
                isPayRealname = true;
            }
        } else {
            isPayRealname = true;
        }

        // Example: settings 1 and 1 with user flag "0" open FYRename, while user flag "1" opens
        // the pay page whatever the settings. A flag that is neither value, such as the initial
        // empty string, opens nothing.
        if (FYUserData.getInstence().getIsRealName().equals("1")) {
            FYWebPageActivityManage.gotoPayPage(activity, payInfo);
        } else if (FYUserData.getInstence().getIsRealName().equals("0")) {
            if (isPayRealname) {
                FYWebPageActivityManage.gotoPayPage(activity, payInfo);
            } else if (!isPayRealname) {
                FYNativePageActivityManage.getInstance().gotoFragment(activity,
                        "FYRename", null);


            }
        }
    }


    /**
     * * 判断浮标存在与否 [md][/md]
     * 功能描述：判断浮标存在与否，true存在。 false：不存在
     */
    public Boolean isShowToolBar() {
        // Reflects the last toolbar creation or hide handled by fyToolbar.
        return ishowToolBar;
    }

    /**
     * Only stored and returned here; fyToolbar does not consult it.
     */
    public boolean isCustomShow() {
        return isCustomShow;
    }

    public void setCustomShow(boolean customShow) {
        isCustomShow = customShow;
    }

    public int getFyToolbarCount() {
        return fyToolbarCount;
    }

    public void setFyToolbarCount(int fyToolbarCount) {
        this.fyToolbarCount = fyToolbarCount;
    }

    public String getRealNameType() {
        return RealNameType;
    }

    public void setRealNameType(String realNameType) {
        RealNameType = realNameType;
    }


}
