/*
 * Tests each ObdavexSDK entry point the way the game's Lua calls it, by numbered handle. Answers
 * are read back through Lua.last, which returns the text after the latest "handle:" entry the
 * bridge recorded. Every test begins with Lua.start, which clears recorded calls and released
 * handles. The login, pay, dialog and exit tests check the text delivered. For one-shot handles
 * they also check that the handle is released after its answer.
 */
package com.dorderex.TinyFatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.calrotor.tinyfatter.Demo;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYUserPageActivity;
import com.obdavex.youli.platform.activity.FYWebPageActivity;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.config.SDKConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Lua bridge jobs, driven as the game's Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class ObdavexSDKTest {
    /**
     * Pay request JSON carrying every key ObdavexPay reads; the missing-key test renames pid to
     * show the parse fails before any order is placed.
     */
    private static final String ORDER = "{\"uuid\":\"u1\",\"name\":\"hero\",\"roleid\":\"r1\",\"pid\":\"p1\",\"pname\":\"60 gems\",\"amount\":\"6\",\"order\":\"o1\"}";

    @Test
    public void initAnswersResultTrue() throws Exception {
        Lua.start();
        assertTrue(new JSONObject(ObdavexSDK.GetInitResult()).getBoolean("result"));
    }

    @Test
    public void loginLogoutAndSwitchReachTheLoginFunction() throws Exception {
        AppActivity game = Lua.start();
        Lua.login(1, "pw123456");
        JSONObject in = new JSONObject(Lua.last(1));
        assertEquals("loginSuccess", in.getString("name"));
        assertEquals("13800000007", in.getString("username"));
        assertEquals("obdavex", in.getString("platform"));
        // uuid and token come from the server, so only their presence is asserted.
        assertTrue(in.getString("uuid").length() > 0 && in.getString("token").length() > 0);

        // Opens the user center directly because the logout button lives there; its logout is sent
        // to the handle that Lua.login registered.
        SDKAccount.getInstance().doUserCenter(game);
        Demo.click(Demo.next(FYUserPageActivity.class), "account_logout");
        assertEquals("{\"name\":\"logoutFinish\"}", Lua.last(1));

        ObdavexSDK.doSwitchAccount();
        // Counted after doSwitchAccount, so the wait below ends only on the login that the switch
        // button triggers.
        int before = Cocos2dxLuaJavaBridge.calls.size();
        Demo.click(Demo.next(FYNativePageActivity.class), "fyswitchLoginButton");
        Demo.waitFor(() -> Cocos2dxLuaJavaBridge.calls.size() > before);
        assertEquals("loginSuccess", new JSONObject(Lua.last(1)).getString("name"));
    }

    @Test
    public void wrongPasswordSendsLoginFailure() throws Exception {
        Lua.start();
        Lua.login(1, "wrong-password");
        assertEquals("{\"name\":\"loginFailure\"}", Lua.last(1));
    }

    @Test
    public void payAnswersLuaOnceAndReleasesTheHandle() throws Exception {
        Lua.start();
        Lua.login(1, "pw123456");
        ObdavexSDK.ObdavexPay(ORDER, 2);
        assertEquals("开始支付", ShadowToast.getTextOfLatestToast());
        // Backing out of the pay page sends result false to handle 2 and releases it.
        Lua.back(Demo.view(Lua.payPage(), "fyPayInfoWebView"));
        assertEquals("{\"result\":false}", Lua.last(2));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(2));

        ObdavexSDK.ObdavexPay(ORDER, 3);
        // The second order uses handle 3, and the page reports paySuccessAction through its script
        // bridge.
        Lua.billing(Lua.payPage(), "paySuccessAction");
        assertEquals("{\"result\":true}", Lua.last(3));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(3));
    }

    @Test
    public void payJsonWithAKeyMissingThrowsBeforeAnyPayCall() throws Exception {
        Lua.start();
        Lua.login(1, "pw123456");
        int orders = StubServer.orders().size();
        assertThrows(JSONException.class, () -> ObdavexSDK.ObdavexPay(ORDER.replace("\"pid\"", "\"pidx\""), 2));
        // Gives any background order request time to reach the server before the order count is
        // compared again.
        Thread.sleep(300);
        Demo.idle();
        assertEquals(orders, StubServer.orders().size());
        assertEquals(null, Lua.last(2));
    }

    @Test
    public void platformAndQudaoComeFromTheConfigWithAndroidAsFallback() {
        Lua.start();
        assertEquals("obdavex", ObdavexSDK.GetPlafrom());
        assertEquals("demo", ObdavexSDK.GetQudao());
        // Replacing the static extra JSON with this value turns GetQudao's answer into android.
        SDKConfig.FY_PLATFORM_EXTRA_JSON = "{\"qqid\":\"1101001\"}";
        assertEquals("android", ObdavexSDK.GetQudao());
    }

    @Test
    public void toastAndAlertOkCallLuaOnce() throws Exception {
        Lua.start();
        ObdavexSDK.ShowText("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        ObdavexSDK.showAlertDialog("t", "m", 4);
        Demo.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK answer arrives off the test thread, so the test waits for handle 4 to be released
        // before reading what it got.
        Demo.waitFor(() -> Cocos2dxLuaJavaBridge.released.contains(4));
        assertEquals("CLICKED", Lua.last(4));
    }

    @Test
    public void exitGameEndsInAppActivityExitGame() {
        AppActivity game = Lua.start();
        ObdavexSDK.ObdavexExitGame();
        assertTrue(game.isFinishing());
    }
}
