/*
 * Each bind test runs the same cycle. openBinding logs in and shows the toggles, toggle presses
 * one and pauses the user centre while the bind screen runs, a ThirdLoginTest helper answers that
 * screen, and back resumes the centre once the screen finishes. Results are read from the server
 * through bound, which posts get_user with the current token and pulls one digit out of the reply.
 * The centre field is shared by these helpers, so openBinding must run first in a test that uses
 * them.
 */
package com.calrotor.tinyfatter;

import static com.calrotor.tinyfatter.ThirdLoginTest.answer;
import static com.calrotor.tinyfatter.ThirdLoginTest.extras;
import static com.calrotor.tinyfatter.ThirdLoginTest.installWeChat;
import static com.calrotor.tinyfatter.ThirdLoginTest.loginAnswer;
import static com.calrotor.tinyfatter.ThirdLoginTest.pageCalls;
import static com.calrotor.tinyfatter.ThirdLoginTest.toastText;
import static com.calrotor.tinyfatter.ThirdLoginTest.weChatAnswers;
import static com.calrotor.tinyfatter.ThirdLoginTest.weChatRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorderex.TinyFatter.FYReSourceUtil;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYQQBindEntryActivity;
import com.obdavex.youli.platform.activity.FYUserPageActivity;
import com.obdavex.youli.platform.activity.FYWeiboBindActivity;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Binding QQ, Weibo and WeChat to the logged-in account from the user centre, and the web bind pages. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {
    /**
     * Built by openBinding; toggle and back pause and resume it so the centre leaves and returns
     * to the foreground around each bind screen.
     */
    private ActivityController<FYUserPageActivity> centre;

    /** Registers and logs in an account, then 用户中心 → the third-party row, toggles loaded. */
    private FYUserPageActivity openBinding(String phone) throws Exception {
        Demo.start();
        Demo.register(phone, "pw123456");
        Demo.login(phone, "pw123456");
        Demo.press("btnUserCenter");
        // Robolectric only records the started intent, so the centre is built from it and taken
        // through setup here.
        centre = Robolectric.buildActivity(FYUserPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        FYUserPageActivity page = centre.get();
        // Both the centre layout and the QQ toggle become visible after the click or start
        // returns, so each is waited on.
        Demo.waitFor(() -> Demo.view(page, "usercenterlayout").getVisibility() == View.VISIBLE);
        Demo.click(page, "account_bindthirdlogin_usercenter_layout");
        Demo.waitFor(() -> Demo.view(page, "qqbutton").getVisibility() == View.VISIBLE);
        return page;
    }

    /** Presses a toggle that starts a bind screen; the user centre goes to the background meanwhile. */
    private <T extends Activity> T toggle(FYUserPageActivity page, String id, Class<T> started) {
        Demo.click(page, id);
        // Paused after the click, as when the bind screen takes the foreground; back resumes it.
        centre.pause();
        return Demo.next(started);
    }

    /** The bind screen closed: the user centre comes back. */
    private void back(Activity bind) throws InterruptedException {
        // Resumes only once the bind screen is finishing, then idles so work posted on resume has
        // run before the asserts.
        Demo.waitFor(bind::isFinishing);
        centre.resume();
        Demo.idle();
    }

    /** What get_user says now about the account's binding of kind ("qq", "weibo", "weixin"). */
    private static String bound(String kind) {
        // The token is URL-encoded because it goes into a form body.
        String r = new FYUrlConnection().doPost("https://pass-and.sdk-host.example/gateway/user/get_user",
                "app_id=2001&channel_id=1001&device_id=d&app_version=1.0&platform=android&token="
                        + FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
        // Keeps only the digit after the quoted kind key: a reply containing "qq":"1" yields 1.
        // With no match, replaceAll returns the whole reply, which then equals neither 0 nor 1.
        return r.replaceAll(".*\"" + kind + "\":\"(\\d)\".*", "$1");
    }

    /** Confirms the unbind dialog that the toggle opened, and waits for user/unbind. */
    private void confirmUnbind(String okId, String kind) throws InterruptedException {
        // Takes the newest dialog, which is the unbind dialog that the preceding toggle click
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(FYReSourceUtil.getId(Demo.main, okId)).performClick();
        // Waits on the server's view, so the unbind counts as done only once the server reports 0.
        Demo.waitFor(() -> "0".equals(bound(kind)));
    }

    private static String dialogText(String id) {
        // Ids are resource names looked up through FYReSourceUtil, and the cast expects that view
        // to be a TextView.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(FYReSourceUtil.getId(Demo.main, id)))
                .getText().toString();
    }

    @Test
    public void bindAndUnbindQqWeiboAndWeChat() throws Exception {
        installWeChat();
        FYUserPageActivity page = openBinding("13900000061");

        // a QQ identity that another account already has: the already-bound dialog
        new FYUrlConnection().doPost("https://pass.example/qq2/login",
                "app_id=2001&channel_id=1001&device_id=d&app_version=1.0&platform=android&access_token=a&openid=QQTAKEN6");
        FYQQBindEntryActivity qq = toggle(page, "qqbutton", FYQQBindEntryActivity.class);
        answer(qq, Activity.RESULT_OK, extras("access_token", "qq-a", "openid", "QQTAKEN6"));
        back(qq);
        assertEquals("您的账号已被绑定是否跳转到登录界面，登录解绑,重新登录?", dialogText("fyweixinloadBarTitle1"));
        // Cancelling the already-bound dialog leaves this account's QQ binding at 0.
        ShadowDialog.getLatestDialog().findViewById(FYReSourceUtil.getId(Demo.main, "fyweixinloadcancelok")).performClick();
        assertEquals("0", bound("qq"));

        // a bind the server refuses (code 1): its message shows and the screen closes
        qq = toggle(page, "qqbutton", FYQQBindEntryActivity.class);
        // The empty openid is what triggers the refusal; the next toggle retries with a valid
        // openid and the bind succeeds.
        answer(qq, Activity.RESULT_OK, extras("access_token", "qq-b", "openid", ""));
        back(qq);
        assertEquals("授权失败", toastText());
        qq = toggle(page, "qqbutton", FYQQBindEntryActivity.class);
        answer(qq, Activity.RESULT_OK, extras("access_token", "qq-b", "openid", "QQMINE6"));
        back(qq);
        assertEquals("1", bound("qq"));
        // The client's cached user-centre info must agree with the server after the bind.
        assertEquals("1", FYUserCenterInfo.getInstance().getQqData());
        Demo.click(page, "qqbutton");
        confirmUnbind("fythirdloginok", "qq");

        // Taken before the Weibo attempt and handed to loginAnswer to look up the answer that
        // follows it.
        int n = Demo.calls.size();
        FYWeiboBindActivity wb = toggle(page, "sinabutton", FYWeiboBindActivity.class);
        // A cancelled Weibo screen answers LOGIN_CANCEL even while binding, and weibo stays at 0.
        answer(wb, Activity.RESULT_CANCELED, null);
        back(wb);
        assertEquals(SDKResponse.LOGIN_CANCEL, loginAnswer(n).getCode());
        assertEquals("0", bound("weibo"));

        wb = toggle(page, "sinabutton", FYWeiboBindActivity.class);
        answer(wb, Activity.RESULT_OK, extras("uid", "5066", "access_token", "2.00wb"));
        back(wb);
        assertEquals("1", bound("weibo"));
        Demo.click(page, "sinabutton");
        confirmUnbind("weiboUnbindloginok", "weibo");

        // WeChat has no bind screen class here: weChatAnswers returns the activity that delivers
        // the reply, so the centre is paused by hand before it.
        Demo.click(page, "wxbutton");
        centre.pause();
        // ERR_OK with an empty last argument still fails the bind and shows the failure toast; the
        // next round passes a value and binds.
        Activity wx = weChatAnswers(weChatRequest(), SendAuth.Resp.ErrCode.ERR_OK, "");
        back(wx);
        assertEquals("授权失败", toastText());
        Demo.click(page, "wxbutton");
        centre.pause();
        wx = weChatAnswers(weChatRequest(), SendAuth.Resp.ErrCode.ERR_OK, "wxbind6");
        back(wx);
        assertEquals("1", bound("weixin"));
        assertEquals("1", FYUserCenterInfo.getInstance().getWeixin());
        Demo.click(page, "wxbutton");
        confirmUnbind("fythirdweixinok", "weixin");
    }

    @Test
    public void webBindPagesOpenByNameAndReportThroughTheBridge() throws Exception {
        Demo.start();
        Demo.register("13900000062", "pw123456");
        Demo.login("13900000062", "pw123456");
        String token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
        // Each row holds the page name for gotoFragment, the WebView id, the expected URL path,
        // and the start of the already-bound dialog text for username qq8001.
        String[][] pages = {{"FYPQQBind", "fyqqBindWeb", "qq/login", "您的QQ账号已被【qq8001】"},
                {"FYPWeiboBind", "fyWeiboBindWeb", "weibo/login", "您的微博账号已被【qq8001】"}};
        for (String[] p : pages) {
            FYNativePageActivityManage.getInstance().gotoFragment(Demo.main, p[0], null);
            FYNativePageActivity host = Demo.next(FYNativePageActivity.class);
            WebView wv = Demo.view(host, p[1]);
            // The URL must carry the client ids near its start and end with the URL-encoded token
            // and from=bind.
            String url = shadowOf(wv).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://pass-and.login-platform.example/" + p[2] + "?app_id=2001&channel_id=1001"));
            assertTrue(url, url.endsWith("&token=" + token + "&from=bind"));
            // pageCalls feeds a bridge query to the page; success and failure each show their own
            // toast.
            pageCalls(wv, "method=bindSuccess");
            assertEquals("绑定成功", toastText());
            pageCalls(wv, "method=bindFailure");
            assertEquals("绑定失败", toastText());
            // hasBind with a username opens a dialog naming it, and both pages put that text in
            // the same title view id.
            pageCalls(wv, "method=hasBind&username=qq8001");
            assertTrue(dialogText("fyweiboloadBarTitle1"), dialogText("fyweiboloadBarTitle1").startsWith(p[3]));
        }
    }

    @Test
    public void cancellingTheQqUnbindKeepsTheSwitchUsable() throws Exception {
        FYUserPageActivity page = openBinding("13900000063");
        FYQQBindEntryActivity qq = toggle(page, "qqbutton", FYQQBindEntryActivity.class);
        answer(qq, Activity.RESULT_OK, extras("access_token", "qq-c", "openid", "QQMINE7"));
        back(qq);
        Demo.click(page, "qqbutton");
        // Cancel must keep the toggle enabled and leave the account still bound on the server.
        ShadowDialog.getLatestDialog().findViewById(FYReSourceUtil.getId(Demo.main, "fythirdlogincancelok")).performClick();
        assertTrue(Demo.view(page, "qqbutton").isEnabled());
        assertEquals("1", bound("qq"));
    }
}
