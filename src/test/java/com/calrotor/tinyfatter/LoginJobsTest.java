/*
 * Drives the SDK's login flows end to end through the demo app under Robolectric. Demo.start boots
 * StubServer and MainActivity and wraps the game listener, Demo.register seeds accounts on the
 * stub with direct requests, and the tests press buttons and type into page fields looked up by
 * resource name. Each test then waits on Demo.calls for the listener's answer and checks its code,
 * its username data, the latest toast or the page state. StubServer's static switches, reset in
 * settings() and changed by some tests, decide whether real-name and visitor options apply; tests
 * that change them do so before Demo.start.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.TinyFatter.FYReSourceUtil;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.callback.FYPlatformListener;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The login jobs, each run from the demo app's buttons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Static, so it survives across the new test instance JUnit makes for each test method and
     * keeps counting up.
     */
    private static int next = 100;
    /**
     * Gives each test instance its own phone: the first one is "138000" + 100 + "00" =
     * "13800010000" and the next is "13800010100", so accounts registered by different tests in
     * one run do not collide.
     */
    private final String phone = "138000" + (next++) + "00";

    /**
     * Runs before every test, so each test starts from the same stub settings whatever an earlier
     * test changed.
     */
    @Before
    public void settings() {
        StubServer.start();
        // High enough that no login in these tests goes past the count, so the real-name page
        // stays away unless a test lowers it. With 0, the real-name page appears even when not
        // forced.
        StubServer.loginRealnameCount = 999;
        StubServer.forcedRealname = 0;
        StubServer.visitorRealname = 0;
        // Makes the welcome page show the visitor button; visitorButtonHiddenWhenConfigSaysNo sets
        // it to 0 and finds the button GONE.
        StubServer.visitorEnable = 1;
    }

    /**
     * Demo.last returns null if the method was never called, so a missing answer shows up here as
     * a NullPointerException rather than an assertion message.
     */
    private static int code(String method) {
        return Demo.last(method).getCode();
    }

    /**
     * Returns the last recorded entry of any method as "method code", which is why tests compare
     * it with "loginCallback " + a code.
     */
    private static String lastLogin() {
        return Demo.calls.get(Demo.calls.size() - 1);
    }

    /** Clicks, then runs the looper until a login answer arrives. */
    private static void clickAndWaitLogin(Activity a, String id) throws Exception {
        // The count is taken before the click so an older loginCallback cannot satisfy the wait.
        // The wait also needs the newest entry to be a loginCallback, so if another callback
        // arrives after it, the wait runs on until Demo.waitFor's 10 s timeout.
        int before = Demo.calls.size();
        Demo.click(a, id);
        Demo.waitFor(() -> Demo.calls.size() > before && Demo.calls.get(Demo.calls.size() - 1).startsWith("loginCallback"));
    }

    private static FYNativePageActivity welcome() {
        // Demo.next throws unless the press started FYNativePageActivity.
        Demo.press("btnLogin");
        return Demo.next(FYNativePageActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountLogin() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        FYNativePageActivity page = welcome();
        Demo.screenshot(page, "welcome");
        // With both fields empty only the account message shows, so the account is checked before
        // the password; no request is sent, so no login answer is waited for here.
        Demo.click(page, "fywelLoginButton");
        assertEquals("账号不能为空", Demo.toast());
        Demo.type(page, "account_num_input", phone);
        Demo.click(page, "fywelLoginButton");
        assertEquals("密码不能为空", Demo.toast());
        Demo.type(page, "pwd_num_input", "wrong");
        // The stub rejects the wrong password; the game gets LOGIN_FAILURE and the page shows the
        // error toast.
        clickAndWaitLogin(page, "fywelLoginButton");
        assertEquals(SDKResponse.LOGIN_FAILURE, code("loginCallback"));
        assertEquals("账号或密码错误", Demo.toast());
        Demo.type(page, "pwd_num_input", "pass1234");
        clickAndWaitLogin(page, "fywelLoginButton");
        SDKResponse r = Demo.last("loginCallback");
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        // Each key is used as the assertion message, so a failure names the missing field.
        for (String k : new String[]{"uuid", "token", "uid", "platform", "nickname"}) assertNotNull(k, r.getData(k));
        assertEquals(phone, r.getData("username"));
        // ext comes as a JSONObject, and its customer must equal the value StubServer hands out.
        assertEquals(StubServer.customer, ((JSONObject) r.getData("ext")).getInt("customer"));
        // A successful login closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void register() throws Exception {
        Demo.start();
        FYNativePageActivity page = welcome();
        Demo.click(page, "fyWelRegister");
        Demo.type(page, "mphone_num_input", phone);
        Demo.click(page, "fyRegisterButton");
        // The agreement is unticked at first, so the code request is refused with a toast before
        // anything is sent.
        assertEquals("未阅读同意用户协议", Demo.toast());
        Demo.click(page, "fyRebtnYesView");
        Demo.click(page, "fyRegisterButton");
        // The verification page only appears once the stub has answered the send request, so this
        // runs the looper until its code field exists.
        Demo.waitFor(() -> page.findViewById(FYReSourceUtil.getId(page, "verification_num_input")) != null);
        assertNotNull(StubServer.lastCode(phone, "register"));
        // back, and a second send within 60 s: the page opens again with the countdown running
        Demo.click(page, "fySureRegisterBack");
        Demo.click(page, "fyRebtnYesView");
        Demo.click(page, "fyRegisterButton");
        Demo.waitFor(() -> page.findViewById(FYReSourceUtil.getId(page, "verification_num_input")) != null);
        String label = Demo.<Button>view(page, "fysureregisterverifycode").getText().toString();
        // For example "重新发送(57)": the second send within the window shows the countdown still
        // running instead of sending again.
        assertTrue(label, label.matches("重新发送\\(\\d+\\)"));
        // All non-digits are removed, leaving the seconds, which must not exceed the 60 s window.
        assertTrue(label, Integer.parseInt(label.replaceAll("\\D", "")) <= 60);
        Demo.type(page, "verification_num_input", StubServer.lastCode(phone, "register"));
        Demo.type(page, "pwd_num_input", "pass1234");
        clickAndWaitLogin(page, "fysureRegisterButton");
        assertEquals(Demo.calls.toString(), SDKResponse.SUCCESS, code("loginCallback"));
        assertEquals(phone, Demo.last("loginCallback").getData("username"));
    }

    @Test
    public void forgotPassword() throws Exception {
        Demo.start();
        Demo.register(phone, "oldpass1");
        FYNativePageActivity page = welcome();
        Demo.click(page, "fywel_pwd_lock");
        Demo.type(page, "forgetPwd_num_input", phone);
        Demo.click(page, "getPwdverifycode");
        Demo.waitFor(() -> StubServer.lastCode(phone, "forgot") != null);
        Demo.type(page, "verforgetPwd_num_input", StubServer.lastCode(phone, "forgot"));
        // The plus sign checks that the password is form-encoded on the way out, since a raw + in
        // a form body is read as a space. The login with "new+pass1" below only succeeds if the
        // server stored it unchanged.
        Demo.type(page, "forgetPwd_input", "new+pass1");
        Demo.click(page, "fyFPconfirmButton");
        // After the reset the flow returns to the welcome page and fills in the phone, as the next
        // assertion checks.
        Demo.waitFor(() -> page.findViewById(FYReSourceUtil.getId(page, "fywelLoginButton")) != null);
        assertEquals(phone, Demo.<EditText>view(page, "account_num_input").getText().toString());
        Demo.type(page, "pwd_num_input", "oldpass1");
        clickAndWaitLogin(page, "fywelLoginButton");
        // The old password must no longer work once the reset went through.
        assertEquals(SDKResponse.LOGIN_FAILURE, code("loginCallback"));
        Demo.type(page, "pwd_num_input", "new+pass1");
        clickAndWaitLogin(page, "fywelLoginButton");
        assertEquals(SDKResponse.SUCCESS, code("loginCallback"));
    }

    @Test
    public void smsLogin() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        FYNativePageActivity page = welcome();
        Demo.click(page, "fyMessagelogin");
        Demo.type(page, "message_num_input", phone);
        Demo.click(page, "getverimessagecode");
        Demo.waitFor(() -> StubServer.lastCode(phone, "smslogin") != null);
        Demo.type(page, "message_vercode_num_input", StubServer.lastCode(phone, "smslogin"));
        Demo.click(page, "fyMebtnYesView");
        clickAndWaitLogin(page, "fyMessageButton");
        assertEquals(Demo.calls.toString(), SDKResponse.SUCCESS, code("loginCallback"));
        assertEquals(phone, Demo.last("loginCallback").getData("username"));
    }

    @Test
    public void visitorLogin() throws Exception {
        Demo.start();
        FYNativePageActivity page = welcome();
        assertEquals(View.VISIBLE, Demo.view(page, "fyVistorLogin").getVisibility());
        Demo.click(page, "fyVistorLogin");
        Demo.click(page, "fyvistorregister");
        int before = Demo.calls.size();
        // Confirming the dialog tagged "qq" is what makes the visitor account and logs it in.
        Demo.dialog(page, "qq").findViewById(FYReSourceUtil.getId(page, "deleteok")).performClick();
        // Waits for both a new call and the save toast, so the wait ends only once the
        // recovery-code step has finished.
        Demo.waitFor(() -> Demo.calls.size() > before && "恢复码保存成功".equals(Demo.toast()));
        assertEquals(Demo.calls.toString(), "loginCallback " + SDKResponse.SUCCESS, lastLogin());
        // The saved user data marks the session as a visitor with "1".
        assertEquals("1", com.obdavex.youli.platform.model.FYUserData.getInstence().getIsvisitor());
    }

    @Test
    public void visitorButtonHiddenWhenConfigSaysNo() throws Exception {
        // Set before Demo.start, and the welcome page then hides the visitor button.
        StubServer.visitorEnable = 0;
        Demo.start();
        assertEquals(View.GONE, Demo.view(welcome(), "fyVistorLogin").getVisibility());
    }

    @Test
    public void fastLogin() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.login(phone, "pass1234");
        int before = Demo.calls.size();
        // After a login, pressing login shows the saved-account view and logs in with no input;
        // the answer arrives without any click.
        FYNativePageActivity page = welcome();
        assertNotNull(Demo.view(page, "autologinaccoutname"));
        Demo.waitFor(() -> Demo.calls.size() > before);
        assertEquals(Demo.calls.toString(), SDKResponse.SUCCESS, code("loginCallback"));
        assertEquals(phone, Demo.last("loginCallback").getData("username"));
        // a stale token: failure, then the welcome page
        StubServer.reset();
        int before2 = Demo.calls.size();
        FYNativePageActivity again = welcome();
        Demo.waitFor(() -> Demo.calls.size() > before2);
        assertEquals(SDKResponse.LOGIN_FAILURE, code("loginCallback"));
        // After the failed fast login the welcome page takes over, so its login button must
        // appear.
        Demo.waitFor(() -> again.findViewById(FYReSourceUtil.getId(again, "fywelLoginButton")) != null);
    }

    @Test
    public void fastLoginAtTheConfiguredCountSucceeds() throws Exception {
        // the fast login is the third (register, login, fast login): a count equal to the configured one is "not exceeding"
        StubServer.loginRealnameCount = 3;
        // Real-name is forced, but the login number equals the limit, so the answer must still be
        // a plain SUCCESS and not a real-name stop.
        StubServer.forcedRealname = 1;
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.login(phone, "pass1234");
        int before = Demo.calls.size();
        welcome();
        Demo.waitFor(() -> Demo.calls.size() > before);
        assertEquals(Demo.calls.toString(), "loginCallback " + SDKResponse.SUCCESS, lastLogin());
    }

    /** The page's dropdown list of saved accounts, as its popup (opened by the opener view) shows it. */
    private static ListView dropdown(Activity page, String opener) throws Exception {
        // Opens the popup, then reads the private field "listview" of the fragment in
        // fragmentlayout by reflection; renaming that field breaks this helper.
        Demo.click(page, opener);
        Fragment f = page.getFragmentManager().findFragmentById(FYReSourceUtil.getId(page, "fragmentlayout"));
        Field l = f.getClass().getDeclaredField("listview");
        l.setAccessible(true);
        return (ListView) l.get(f);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row from the adapter instead of taking the one on screen, so a click on
        // it reaches only listeners the adapter sets on the row itself, not the ListView's item
        // click listener.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void switchAccount() throws Exception {
        Demo.start();
        // For "13800010000" each "00" pair from the left becomes "11", giving "13811011111", a
        // second account distinct from phone.
        String other = phone.replace("00", "11");
        Demo.register(phone, "pass1234");
        Demo.register(other, "pass5678");
        Demo.login(phone, "pass1234");
        // a saved fast-login entry with no login time gives way to the next user
        Demo.main.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE).edit()
                .putString("FastLoginData", "{\"old\":{\"uuid\":\"old\",\"account\":\"old\"}}").commit();
        // "other account" opens the welcome page, where the second account logs in
        Demo.press("btnSwitch");
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        // From the switch page this opens the welcome login form used for the second account.
        Demo.click(page, "fyswitchlayout");
        Demo.type(page, "account_num_input", other);
        Demo.type(page, "pwd_num_input", "pass5678");
        clickAndWaitLogin(page, "fywelLoginButton");
        assertEquals(other, Demo.last("loginCallback").getData("username"));

        Demo.press("btnSwitch");
        page = Demo.next(FYNativePageActivity.class);
        ListView list = dropdown(page, "fyswitch_user_selected");
        // Only the two phones that logged in are listed; the injected "old" entry is no longer
        // among them.
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not assumed, so the row showing phone is found by its text. If none
        // matches, pick stays -1 and row() fails.
        int pick = -1;
        for (int i = 0; i < 2; i++) {
            if (((TextView) row(list, i).findViewById(FYReSourceUtil.getId(page, "tvUserText"))).getText().toString().equals(phone)) pick = i;
        }
        row(list, pick).performClick();
        Demo.idle();
        // Choosing a row fills the switch page's account field, and the login button then uses
        // that account.
        assertEquals(phone, Demo.<TextView>view(page, "fyswitch_account_num_input").getText().toString());
        clickAndWaitLogin(page, "fyswitchLoginButton");
        assertEquals(SDKResponse.SUCCESS, code("loginCallback"));
        assertEquals(phone, Demo.last("loginCallback").getData("username"));

        // delete one with the confirm dialog
        Demo.press("btnSwitch");
        page = Demo.next(FYNativePageActivity.class);
        list = dropdown(page, "fyswitch_user_selected");
        // The row's delete icon only opens the confirm dialog; the entry goes only after
        // fylogindeleteok in the "loginView" dialog is pressed.
        row(list, 0).findViewById(FYReSourceUtil.getId(page, "userdelte")).performClick();
        Demo.idle();
        Demo.dialog(page, "loginView").findViewById(FYReSourceUtil.getId(page, "fylogindeleteok")).performClick();
        Demo.idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void forcedRealNameAtLogin() throws Exception {
        // Count 0 with real-name forced makes the real-name page appear right after the password
        // login.
        StubServer.loginRealnameCount = 0;
        StubServer.forcedRealname = 1;
        Demo.start();
        Demo.register(phone, "pass1234");
        FYNativePageActivity page = Demo.login(phone, "pass1234");
        // While the real-name page is open the game has been told LOGIN_CANCEL; the SUCCESS comes
        // only after the form is sent.
        assertEquals(Demo.calls.toString(), "loginCallback " + SDKResponse.LOGIN_CANCEL, lastLogin());
        FYPlatformListener sdk = FYListenerHolder.getInstence().getListener();
        List<FYUserInfo> users = new ArrayList<>();
        // Wraps the platform listener so every FYUserInfo passed to it is recorded before being
        // handed on.
        FYListenerHolder.getInstence().setListener((FYPlatformListener) Proxy.newProxyInstance(sdk.getClass().getClassLoader(),
                new Class<?>[]{FYPlatformListener.class}, (p, m, args) -> {
                    if (args != null && args[0] instanceof FYUserInfo) users.add((FYUserInfo) args[0]);
                    return m.invoke(sdk, args);
                }));
        Demo.type(page, "realname_input", "张三");
        Demo.type(page, "realnametext", "110101199003071234");
        clickAndWaitLogin(page, "fyRealButton");
        // The original listener is put back before the assertions below run.
        FYListenerHolder.getInstence().setListener(sdk);
        assertEquals(SDKResponse.SUCCESS, code("loginCallback"));
        // The user info handed to the platform listener after the form is sent has realname "1".
        assertEquals("1", users.get(0).getRealname());
        assertEquals("实名制认证成功", Demo.toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameNotForcedAndVisitors() throws Exception {
        StubServer.loginRealnameCount = 0;
        Demo.start();
        Demo.register(phone, "pass1234");
        FYNativePageActivity page = Demo.login(phone, "pass1234");
        // Not forced: the login succeeds at once, yet the page stays open showing the real-name
        // form.
        assertEquals("loginCallback " + SDKResponse.SUCCESS, lastLogin());
        assertNotNull(Demo.view(page, "fyRealButton"));
        assertFalse(page.isFinishing());
        // the anti-addiction notice is shown, then the screen rotates: the notice must be re-created
        Demo.click(page, "fangchenmiyanzhen");
        // The test passes if re-creating the page with the notice open throws nothing.
        page.recreate();
        Demo.idle();
    }

    @Test
    public void visitorSkipsRealNameUnlessConfigured() throws Exception {
        StubServer.loginRealnameCount = 0;
        StubServer.forcedRealname = 1;
        Demo.start();
        FYNativePageActivity page = welcome();
        Demo.click(page, "fyVistorLogin");
        Demo.click(page, "fyvistorregister");
        Demo.dialog(page, "qq").findViewById(FYReSourceUtil.getId(page, "deleteok")).performClick();
        Demo.waitFor(() -> !Demo.calls.isEmpty() && lastLogin().startsWith("loginCallback"));
        assertEquals("loginCallback " + SDKResponse.SUCCESS, lastLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void logout() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.login(phone, "pass1234");
        Demo.press("btnLogout");
        assertEquals(SDKResponse.SUCCESS, code("logoutCallback"));
        // After logout, pressing login must still start the login page.
        welcome();
    }

    @Test
    public void savedAccountLoginPage() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.login(phone, "pass1234");
        // Opens the saved-account page directly, skipping the button; its account field holds the
        // last account that logged in.
        FYNativePageActivityManage.getInstance().gotoFragment(Demo.main, "FYLoginView", null);
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        assertEquals(phone, Demo.<EditText>view(page, "fastlogin_account_num_input").getText().toString());
        clickAndWaitLogin(page, "fyfastLoginButton");
        assertEquals(Demo.calls.toString(), SDKResponse.SUCCESS, code("loginCallback"));
        assertEquals(phone, Demo.last("loginCallback").getData("username"));
    }

    /** Presses and releases Back on the page, as the system delivers it. */
    private static void back(Activity a) {
        // Both down and up are sent, as the system delivers them, so a handler acting on either
        // one sees the key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Demo.idle();
    }

    @Test
    public void backOnFreshRegisterPageCancels() throws Exception {
        Demo.start();
        FYNativePageActivity page = welcome();
        Demo.click(page, "fyWelRegister");
        back(page);
        // Back on the freshly opened register page answers LOGIN_CANCEL, yet the register page is
        // still showing afterwards.
        assertTrue(Demo.calls.toString(), Demo.calls.contains("loginCallback " + SDKResponse.LOGIN_CANCEL));
        assertNotNull(Demo.view(page, "fyRegisterButton"));
    }

    @Test
    public void backOnForgotPageAfterWrongResetCode() throws Exception {
        Demo.start();
        Demo.register(phone, "oldpass1");
        FYNativePageActivity page = welcome();
        Demo.click(page, "fywel_pwd_lock");
        Demo.type(page, "forgetPwd_num_input", phone);
        // A code the stub never sent, so the reset fails.
        Demo.type(page, "verforgetPwd_num_input", "000000");
        Demo.type(page, "forgetPwd_input", "newpass1");
        Demo.click(page, "fyFPconfirmButton");
        // The confirm button is disabled while the request runs; its being enabled again marks the
        // failed answer.
        Demo.waitFor(() -> Demo.view(page, "fyFPconfirmButton").isEnabled());
        Demo.click(page, "fyForgetPwdBack");
        Demo.click(page, "fywel_pwd_lock");
        // a fresh forgot page: Back is not kept, it goes on to the activity (Robolectric closes it, a device pops the page)
        back(page);
        assertTrue(page.isFinishing());
    }

    /** Registers phone and other and logs both in (other last); returns the saved-account login page. */
    private FYNativePageActivity twoSavedAccounts(String other) throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.register(other, "pass5678");
        Demo.login(phone, "pass1234");
        Demo.press("btnSwitch");
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        Demo.click(page, "fyswitchlayout");
        Demo.type(page, "account_num_input", other);
        Demo.type(page, "pwd_num_input", "pass5678");
        clickAndWaitLogin(page, "fywelLoginButton");
        FYNativePageActivityManage.getInstance().gotoFragment(Demo.main, "FYLoginView", null);
        return Demo.next(FYNativePageActivity.class);
    }

    @Test
    public void savedAccountLoginWithTypedSavedName() throws Exception {
        String other = phone.replace("00", "11");
        FYNativePageActivity page = twoSavedAccounts(other);
        // other logged in last, so it is the one the page fills in.
        assertEquals(other, Demo.<EditText>view(page, "fastlogin_account_num_input").getText().toString());
        // Typing a saved name in place of the filled one must log in that account instead.
        Demo.type(page, "fastlogin_account_num_input", phone);
        clickAndWaitLogin(page, "fyfastLoginButton");
        assertEquals(Demo.calls.toString(), phone, Demo.last("loginCallback").getData("username"));
    }

    @Test
    public void savedAccountLoginAfterDeletingOne() throws Exception {
        String other = phone.replace("00", "11");
        FYNativePageActivity page = twoSavedAccounts(other);
        // A name that was never saved; the login fails.
        Demo.type(page, "fastlogin_account_num_input", "13900000000");
        clickAndWaitLogin(page, "fyfastLoginButton");
        assertEquals(SDKResponse.LOGIN_FAILURE, code("loginCallback"));
        ListView list = dropdown(page, "fyfast_user_selected");
        // With other filled in first, row 1 here is phone's entry, so once it is deleted the login
        // typed with phone below fails.
        row(list, 1).findViewById(FYReSourceUtil.getId(page, "tvdelte")).performClick();
        Demo.idle();
        Demo.dialog(page, "loginView").findViewById(FYReSourceUtil.getId(page, "fylogindeleteok")).performClick();
        Demo.idle();
        Demo.type(page, "fastlogin_account_num_input", phone);
        clickAndWaitLogin(page, "fyfastLoginButton");
        assertEquals(Demo.calls.toString(), SDKResponse.LOGIN_FAILURE, code("loginCallback"));
    }

    @Test
    public void savedAccountWithoutAccountName() throws Exception {
        Demo.start();
        Demo.register(phone, "pass1234");
        Demo.login(phone, "pass1234");
        // Every saved entry loses its "account" key; the page must still fill in phone and log in.
        SharedPreferences sp = Demo.main.getSharedPreferences("FYPlatform", Context.MODE_PRIVATE);
        JSONObject saved = new JSONObject(sp.getString("FYUserData", "{}"));
        for (Iterator<String> k = saved.keys(); k.hasNext(); ) saved.getJSONObject(k.next()).remove("account");
        sp.edit().putString("FYUserData", saved.toString()).commit();
        FYNativePageActivityManage.getInstance().gotoFragment(Demo.main, "FYLoginView", null);
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        assertEquals(phone, Demo.<EditText>view(page, "fastlogin_account_num_input").getText().toString());
        clickAndWaitLogin(page, "fyfastLoginButton");
        assertEquals(Demo.calls.toString(), SDKResponse.SUCCESS, code("loginCallback"));
    }
}
