/*
 * Tests the user centre in FYUserPageActivity under Robolectric. It covers the account data filled
 * from get_user, the message page, logout, the nickname, password changes, binding and changing a
 * phone, real name, the dialogs for accounts without a phone or third-party logins, and dialogs
 * kept across recreation. Each test starts the demo, registers an account or makes a visitor, and
 * opens the centre with centre(). It then clicks rows and types into fields by id name and waits
 * on view state. Verification codes are read back from StubServer.lastCode. The fragment in
 * userfragmentlayout is the page in front, and shown() waits until the FYUserCenter list is back,
 * which is how every test waits after a sub-page submits or is popped.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYUserPageActivity;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.page.FYUserCenter;
import com.obdavex.youli.platform.page.FYUserCenterMessage;
import com.obdavex.youli.platform.page.FYUserUpdatePhone;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

    /** Logs the account in from the demo app and opens its user centre, filled from get_user. */
    static FYUserPageActivity centre(String account, String password) throws Exception {
        Demo.login(account, password);
        Demo.press("btnUserCenter");
        FYUserPageActivity page = Demo.next(FYUserPageActivity.class);
        shown(page);
        return page;
    }

    /** Waits until the user centre page shows its filled list. */
    static void shown(FYUserPageActivity page) throws Exception {
        // Both checks are needed: the list fragment must be in front, and its layout must be
        // visible, which the test takes as its data being filled.
        Demo.waitFor(() -> page(page) instanceof FYUserCenter
                && Demo.<View>view(page, "usercenterlayout").getVisibility() == View.VISIBLE);
    }

    static Fragment page(FYUserPageActivity a) {
        // Pending transactions are run first so that a commit or popBackStack just made is already
        // applied when the fragment is looked up.
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(Demo.view(a, "userfragmentlayout").getId());
    }

    static String text(FYUserPageActivity a, String id) {
        return Demo.<TextView>view(a, id).getText().toString();
    }

    /**
     * Searches depth-first, starting with the view itself, for a TextView whose text matches
     * exactly.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheAccountFromGetUserItsMessageAndLogsOut() throws Exception {
        Demo.start();
        // The message is set before logging in so the account's data carries it.
        StubServer.message = "今晚停服维护";
        Demo.register("13800000001", "pw123456");
        FYUserPageActivity page = centre("13800000001", "pw123456");
        assertEquals("13800000001", text(page, "userinputText"));
        // The bound phone is shown with its middle masked: the first four digits, then ***, then
        // the last four, so 13800000001 shows as 1380***0001.
        assertEquals("1380***0001", text(page, "bindphoneText"));
        assertEquals("未认证", text(page, "realnameText"));
        Demo.screenshot(page, "usercentre");

        Demo.click(page, "account_msg_usercenter_layout");
        assertTrue(page(page) instanceof FYUserCenterMessage);
        assertTrue(shows(page(page).getView(), "今晚停服维护"));
        // Popping the message page returns to the list, and shown() waits until it is filled
        // again.
        page.getFragmentManager().popBackStack();
        shown(page);

        Demo.click(page, "account_logout");
        assertEquals("logoutCallback 0", Demo.calls.get(Demo.calls.size() - 1));
        assertTrue(page.isFinishing());

        // logged out, with the account saved: the switch-account page instead
        Demo.press("btnUserCenter");
        // After logout the account stays saved, so the user-centre button opens the
        // FYSwitchAccount page instead.
        assertEquals("FYSwitchAccount", Demo.next(FYNativePageActivity.class).getIntent()
                .getStringExtra(FYNativePageActivityManage.TAG));
    }

    @Test
    public void aWrongOldPasswordOrCodeKeepsThePageOpenForAnotherTry() throws Exception {
        Demo.start();
        Demo.register("13800000008", "pw123456");
        FYUserPageActivity page = centre("13800000008", "pw123456");
        Demo.click(page, "account_mdpwd_usercenter_layout");
        // The old password pw000000 does not match the registered pw123456. The button becoming
        // enabled again marks the refused request as finished, and the page stays open.
        Demo.type(page, "modiypwdtext", "pw000000");
        Demo.type(page, "modiypwdcode", "pw999999");
        Demo.click(page, "account_modiypwd");
        Demo.waitFor(() -> Demo.view(page, "account_modiypwd").isEnabled());
        assertFalse(page.isFinishing());

        page.getFragmentManager().popBackStack();
        shown(page);
        Demo.click(page, "account_bindphone_usercenter_layout");
        Demo.click(page, "getupPwdvercode");
        Demo.waitFor(() -> StubServer.lastCode("13800000008", "confirm") != null);
        String code = StubServer.lastCode("13800000008", "confirm");
        // A wrong code is made by changing the sixth character: '0' becomes '1' and anything else
        // becomes '0', so 123456 turns into 123450. The code must have at least six characters.
        Demo.type(page, "upphonevercode", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        Demo.click(page, "account_yzphone");
        Demo.waitFor(() -> Demo.view(page, "account_yzphone").isEnabled());
        // After the refused code the phone-change page is still the one in front.
        assertTrue(page(page) instanceof FYUserUpdatePhone);
    }

    @Test
    public void nicknameIsSavedAndShownOnReturn() throws Exception {
        Demo.start();
        Demo.register("13800000002", "pw123456");
        FYUserPageActivity page = centre("13800000002", "pw123456");
        Demo.click(page, "account_personal_usercenter_layout");
        Demo.type(page, "updatenickname", "小胖");
        Demo.click(page, "account_nickname");
        shown(page);
        assertEquals("小胖", text(page, "userinputText"));
    }

    @Test
    public void bindsAPhoneThenChangesIt() throws Exception {
        Demo.start();
        // visitor() returns the account in v[0] and the password in v[1]. A visitor starts with no
        // phone bound.
        String[] v = Demo.visitor();
        FYUserPageActivity page = centre(v[0], v[1]);
        assertEquals("未绑定", text(page, "bindphoneText"));
        Demo.click(page, "account_bindphone_usercenter_layout");
        Demo.type(page, "bindphonetext", "13900000003");
        Demo.click(page, "getPwdvercode");
        // The code request finishes later, so the test waits until StubServer has recorded a code
        // for this phone and purpose.
        Demo.waitFor(() -> StubServer.lastCode("13900000003", "bind") != null);
        Demo.type(page, "bindphonevercode", StubServer.lastCode("13900000003", "bind"));
        Demo.type(page, "bindphonepwds", "pw654321");
        Demo.click(page, "account_bindphone");
        shown(page);
        assertEquals("1390***0003", text(page, "bindphoneText"));

        Demo.click(page, "account_bindphone_usercenter_layout");
        Demo.click(page, "getupPwdvercode");
        // Changing a phone first confirms the current number with a "confirm" code. The rebind
        // page that follows asks for the new number and a "rebind" code.
        Demo.waitFor(() -> StubServer.lastCode("13900000003", "confirm") != null);
        Demo.type(page, "upphonevercode", StubServer.lastCode("13900000003", "confirm"));
        Demo.click(page, "account_yzphone");
        // Waits until the rebind page's rbphonetext field is in the activity before typing into
        // it.
        Demo.waitFor(() -> page.findViewById(Demo.view(page, "userfragmentlayout").getId()) != null
                && page.findViewById(com.dorderex.TinyFatter.FYReSourceUtil.getId(page, "rbphonetext")) != null);
        Demo.type(page, "rbphonetext", "13900000004");
        Demo.click(page, "rbPwdvercode");
        Demo.waitFor(() -> StubServer.lastCode("13900000004", "rebind") != null);
        Demo.type(page, "rbphonevercode", StubServer.lastCode("13900000004", "rebind"));
        Demo.click(page, "account_rbphone");
        shown(page);
        assertEquals("1390***0004", text(page, "bindphoneText"));
    }

    @Test
    public void realNameIsSetThenShownMaskedReadOnly() throws Exception {
        Demo.start();
        Demo.register("13800000005", "pw123456");
        FYUserPageActivity page = centre("13800000005", "pw123456");
        Demo.click(page, "account_realname_usercenter_layout");
        Demo.type(page, "realnametext", "张小胖");
        Demo.type(page, "realnamecode", "11010519491231002X");
        Demo.click(page, "account_realname");
        shown(page);
        assertEquals("已认证", text(page, "realnameText"));
        // Completing the real name also sends the game a login callback with code 0.
        assertEquals("loginCallback 0", Demo.calls.get(Demo.calls.size() - 1));

        Demo.click(page, "account_realname_usercenter_layout");
        // Once verified, the name keeps only its first character, so 张小胖 shows as 张**. The ID
        // keeps characters one to five and eight to fourteen, and its sixth, seventh and last four
        // are masked.
        assertEquals("张**", text(page, "realnametext"));
        assertEquals("11010**9491231****", text(page, "realnamecode"));
        // A verified real name is read-only: the field is disabled and the submit button is GONE.
        assertFalse(Demo.view(page, "realnametext").isEnabled());
        assertEquals(View.GONE, Demo.view(page, "account_realname").getVisibility());
    }

    @Test
    public void modifiedPasswordReopensTheWelcomePageAndLogsIn() throws Exception {
        Demo.start();
        Demo.register("13800000006", "pw123456");
        FYUserPageActivity page = centre("13800000006", "pw123456");
        Demo.click(page, "account_mdpwd_usercenter_layout");
        Demo.type(page, "modiypwdtext", "pw123456");
        Demo.type(page, "modiypwdcode", "pw999999");
        Demo.click(page, "account_modiypwd");
        // After a successful change the page finishes, and 600 ms later the welcome page opens
        // with the account already filled in.
        Demo.waitFor(page::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FYNativePageActivity welcome = Demo.next(FYNativePageActivity.class);
        assertEquals("13800000006", Demo.<EditText>view(welcome, "account_num_input").getText().toString());
        Demo.<EditText>view(welcome, "pwd_num_input").setText("pw999999");
        int before = Demo.calls.size();
        Demo.click(welcome, "fywelLoginButton");
        Demo.waitFor(() -> Demo.calls.size() > before);
        assertEquals("loginCallback 0", Demo.calls.get(Demo.calls.size() - 1));
    }

    @Test
    public void withoutAPhoneOrThirdPartyLoginsTheRowsShowTheirDialogs() throws Exception {
        Demo.start();
        // The first Demo.start comes before the switches are turned off and the second after, so
        // the config the centre uses has all three third-party logins disabled. They are set back
        // to 1 at the end.
        StubServer.qqEnable = StubServer.weiboEnable = StubServer.weixinEnable = 0;
        Demo.start();
        String[] v = Demo.visitor();
        FYUserPageActivity page = centre(v[0], v[1]);
        Demo.click(page, "account_mdpwd_usercenter_layout");
        // Without a phone, the password row shows a dialog with the pwdok button instead of
        // opening the password page.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.dorderex.TinyFatter.FYReSourceUtil.getId(page, "pwdok")));
        ShadowDialog.getLatestDialog().dismiss();
        // With every third-party login switched off, the bind row shows a dialog, and the list
        // stays in front.
        Demo.click(page, "account_bindthirdlogin_usercenter_layout");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(
                com.dorderex.TinyFatter.FYReSourceUtil.getId(page, "showthirddialogBarok")));
        assertTrue(page(page) instanceof FYUserCenter);
        StubServer.qqEnable = StubServer.weiboEnable = StubServer.weixinEnable = 1;
    }

    @Test
    public void passwordsWithAPlusOrAnAmpersandAreSetWhole() throws Exception {
        Demo.start();
        String[] v = Demo.visitor();
        FYUserPageActivity page = centre(v[0], v[1]);
        Demo.click(page, "account_bindphone_usercenter_layout");
        Demo.type(page, "bindphonetext", "13900000009");
        Demo.click(page, "getPwdvercode");
        Demo.waitFor(() -> StubServer.lastCode("13900000009", "bind") != null);
        Demo.type(page, "bindphonevercode", StubServer.lastCode("13900000009", "bind"));
        // In form encoding a raw "+" is read as a space and a raw "&" starts a new field, so this
        // password only arrives whole if it was encoded.
        Demo.type(page, "bindphonepwds", "pw+6&21");
        Demo.click(page, "account_bindphone");
        shown(page);

        // the password just bound is the old one
        Demo.click(page, "account_mdpwd_usercenter_layout");
        Demo.type(page, "modiypwdtext", "pw+6&21");
        Demo.type(page, "modiypwdcode", "pw+9&99");
        Demo.click(page, "account_modiypwd");
        Demo.waitFor(page::isFinishing);
        // Logs in directly against the login endpoint with the new password URL-encoded. A
        // resp_code of 0 shows that "pw+9&99" was stored exactly.
        assertTrue(new FYUrlConnection().doPost("https://pass-and.sdk-host.example/gateway/user/login",
                "app_id=2001&channel_id=1001&device_id=d&app_version=1.0&platform=android&username=13900000009&password="
                        + FYPlatformUtils.urlEncoding("pw+9&99")).contains("\"resp_code\":0"));
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
        Demo.start();
        Demo.register("13800000010", "pw123456");
        FYUserPageActivity page = centre("13800000010", "pw123456");
        Demo.click(page, "account_bindphone_usercenter_layout");
        // no phone to send the code to: the stand-in refuses with code 1
        FYUserCenterInfo.getInstance().setPhonestring("");
        // The toast count is taken first, so the wait below only ends on a toast that appears
        // after the click.
        int toasts = ShadowToast.shownToastCount();
        Demo.click(page, "getupPwdvercode");
        Demo.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请输入手机号", Demo.toast());
        // After the failure the code button is enabled again, so the user can ask once more.
        assertTrue(Demo.view(page, "getupPwdvercode").isEnabled());
    }

    @Test
    public void theNoticeDialogsSurviveTheActivityBeingRecreated() throws Exception {
        Demo.start();
        StubServer.qqEnable = StubServer.weiboEnable = StubServer.weixinEnable = 0;
        Demo.start();
        String[] v = Demo.visitor();
        Demo.login(v[0], v[1]);
        Demo.press("btnUserCenter");
        // The user page is built through an ActivityController from the intent that the press
        // started, so that the test can recreate it.
        ActivityController<FYUserPageActivity> c = Robolectric.buildActivity(
                FYUserPageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (String row : new String[] {"account_mdpwd_usercenter_layout", "account_bindthirdlogin_usercenter_layout"}) {
            shown(c.get());
            Demo.click(c.get(), row);
            // Recreation destroys and rebuilds the activity. The dialog has to come back as a
            // restored fragment with the empty tag, and it is dismissed before the next row.
            c.recreate();
            Demo.idle();
            assertNotNull(Demo.dialog(c.get(), ""));
            ((DialogFragment) c.get().getFragmentManager().findFragmentByTag("")).dismiss();
        }
        StubServer.qqEnable = StubServer.weiboEnable = StubServer.weixinEnable = 1;
    }
}
