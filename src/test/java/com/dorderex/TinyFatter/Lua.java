package com.dorderex.TinyFatter;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

import com.calrotor.tinyfatter.Demo;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYWebPageActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Plays the Cocos2d-x game as host of the Lua bridge: starts AppActivity and calls ObdavexSDK as the game's Lua would. */
public final class Lua {
    private static boolean registered;

    /** Starts the stand-in servers and the game's AppActivity, then initObdavexSDK2 as Lua does first. */
    public static AppActivity start() {
        StubServer.start();
        ShadowLog.stream = System.out;
        Cocos2dxLuaJavaBridge.calls.clear();
        Cocos2dxLuaJavaBridge.released.clear();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ObdavexSDK.initObdavexSDK2();
        Demo.idle();
        return game;
    }

    /** What Lua function fn received last, or null. */
    public static String last(int fn) {
        String last = null;
        for (String c : Cocos2dxLuaJavaBridge.calls) {
            if (c.startsWith(fn + ":")) last = c.substring(c.indexOf(':') + 1);
        }
        return last;
    }

    /** doLogin from Lua, then the player signs in on the welcome page; waits for Lua fn to hear of it. */
    public static FYNativePageActivity login(int fn, String password) throws Exception {
        if (!registered) {
            Demo.register("13800000007", "pw123456");
            registered = true;
        }
        int before = Cocos2dxLuaJavaBridge.calls.size();
        ObdavexSDK.SetLoginListener(fn);
        ObdavexSDK.doLogin();
        Demo.idle();
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        Demo.<EditText>view(page, "account_num_input").setText("13800000007");
        Demo.<EditText>view(page, "pwd_num_input").setText(password);
        Demo.click(page, "fywelLoginButton");
        Demo.waitFor(() -> Cocos2dxLuaJavaBridge.calls.size() > before);
        return page;
    }

    /** Waits for the pay page that ObdavexPay opens (after create_order) and shows it. */
    public static FYWebPageActivity payPage() throws Exception {
        Demo.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Demo.next(FYWebPageActivity.class);
    }

    /** The player presses back on a view: its OnKeyListener hears it, as when a WebView passes the key on. */
    public static void back(View v) throws Exception {
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object li = info.get(v);
        Field key = li.getClass().getDeclaredField("mOnKeyListener");
        key.setAccessible(true);
        ((View.OnKeyListener) key.get(li)).onKey(v, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Demo.idle();
    }

    /** The billing page calls the SDK's "fy" script bridge with that method, as a test's billing answer. */
    public static void billing(FYWebPageActivity page, String method) throws Exception {
        WebView web = Demo.view(page, "fyPayInfoWebView");
        web.getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null); // the page loads
        Object fy = shadowOf(web).getJavascriptInterface("fy");
        Method call = fy.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(fy, "method=" + method);
        Demo.idle();
    }
}
