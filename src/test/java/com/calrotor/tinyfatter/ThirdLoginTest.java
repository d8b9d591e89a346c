/*
 * Drives the demo app's third-party logins under Robolectric, with the test playing the QQ, Weibo
 * and WeChat apps and a web login page. Each test notes how many entries Demo.calls holds, starts
 * a login from the welcome page, answers as the other side, and then reads the first new callback
 * with loginAnswer to check its SDKResponse code and data. QQ and Weibo answers go back as
 * activity results on the shadowed entry activity. WeChat answers are sent through the SDK's
 * message channel from a context that claims the WeChat package. Web logins call the page's
 * JavaScript bridge by reflection.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorderex.TinyFatter.FYReSourceUtil;
import com.dorderex.TinyFatter.obdavex.wxapi.WXEntryActivity;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYQQEntryActivity;
import com.obdavex.youli.platform.activity.FYWebPageActivity;
import com.obdavex.youli.platform.activity.FYWeiboEntryActivity;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** QQ, Weibo and WeChat login from the welcome page; the run plays the QQ, Weibo and WeChat apps. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** Presses 用户登陆, then the welcome page's button, and shows the activity it starts. */
    static <T extends Activity> T pressOnWelcome(String button, Class<T> started) {
        // Demo.next is asked for the FYNativePageActivity that the press started, so the click
        // below reaches that welcome page.
        Demo.press("btnLogin");
        FYNativePageActivity welcome = Demo.next(FYNativePageActivity.class);
        Demo.click(welcome, button);
        return Demo.next(started);
    }

    /** The other app's sign-in screen that the activity opened for a result, answered with that result. */
    static Intent answer(Activity a, int result, Intent data) {
        // Takes the intent the entry activity passed to startActivityForResult, and the assert
        // fails the test if the button never got that far.
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen started", asked);
        // Empties the application's started-activity queue so that later Demo.next calls do not
        // pick up the sign-in request, which is answered here directly.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // receiveResult calls the activity's onActivityResult with the request, the result code
        // and the data, as if the other app had returned.
        shadowOf(a).receiveResult(asked.intent, result, data);
        return asked.intent;
    }

    /**
     * Waits until Demo.calls grows past the count taken before the login, checks that the first
     * new entry is a loginCallback, and returns the response at the same index in Demo.responses.
     * For example, with 3 calls before, it reads calls.get(3) and responses.get(3), so later
     * callbacks do not hide the one being checked.
     */
    static SDKResponse loginAnswer(int before) throws InterruptedException {
        Demo.waitFor(() -> Demo.calls.size() > before);
        // The message lists every call, which shows what arrived first when it was not a login
        // callback.
        assertTrue(Demo.calls.toString(), Demo.calls.get(before).startsWith("loginCallback"));
        return Demo.responses.get(before);
    }

    /**
     * The arguments alternate key and value: extras("a", "1", "b", "2") puts a=1 and b=2. They
     * must come in pairs, since an odd count would read kv[k + 1] past the end.
     */
    static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    static String toastText() {
        // The text is read from the fyShowErrorMsg TextView inside the toast's own view, with the
        // id found by name through FYReSourceUtil using Demo.main as the context.
        View v = ShadowToast.getLatestToast().getView();
        Activity any = Demo.main;
        return ((TextView) v.findViewById(FYReSourceUtil.getId(any, "fyShowErrorMsg"))).getText().toString();
    }

    @Test
    public void qqLoginCancelErrorAndSuccess() throws Exception {
        Demo.start();
        int n = Demo.calls.size();
        // A cancelled sign-in with no data has to end in LOGIN_CANCEL.
        answer(pressOnWelcome("fyqqbutton", FYQQEntryActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(SDKResponse.LOGIN_CANCEL, loginAnswer(n).getCode());

        n = Demo.calls.size();
        // An OK result that carries an error_code is still reported as LOGIN_FAILURE. QQ's code is
        // an int extra here, while the Weibo test sends a String.
        Intent error = new Intent().putExtra("error_code", 100044).putExtra("error_msg", "signature wrong");
        answer(pressOnWelcome("fyqqbutton", FYQQEntryActivity.class), Activity.RESULT_OK, error);
        assertEquals(SDKResponse.LOGIN_FAILURE, loginAnswer(n).getCode());

        n = Demo.calls.size();
        // The activity is kept so the test can check that it finishes after a successful login.
        FYQQEntryActivity qq = pressOnWelcome("fyqqbutton", FYQQEntryActivity.class);
        Intent asked = answer(qq, Activity.RESULT_OK, extras("access_token", "qq-token-81", "openid", "QQOPENID81"));
        // The returned request shows which app and client id the sign-in was sent to.
        assertEquals("com.tencent.mobileqq", asked.getPackage());
        assertEquals("1101001", asked.getStringExtra("client_id"));
        SDKResponse r = loginAnswer(n);
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        // The username is "qq" followed by the openid, so QQOPENID81 gives qqQQOPENID81.
        assertEquals("qqQQOPENID81", r.getData("username"));
        assertTrue(qq.isFinishing());
    }

    @Test
    public void qqLoginPastTheRealNameCountWithForcedRealNameOpensTheRealNamePage() throws Exception {
        // These StubServer settings are made before Demo.start so the login below runs against
        // them. The finally block puts back 999 and 0 for the tests that run later in the same
        // process.
        StubServer.start();
        StubServer.loginRealnameCount = 0;
        StubServer.forcedRealname = 1;
        try {
            Demo.start();
            int n = Demo.calls.size();
            answer(pressOnWelcome("fyqqbutton", FYQQEntryActivity.class), Activity.RESULT_OK,
                    extras("access_token", "qq-token-82", "openid", "QQOPENID82"));
            // With real name forced, even a valid QQ token ends in LOGIN_CANCEL rather than
            // SUCCESS.
            assertEquals(SDKResponse.LOGIN_CANCEL, loginAnswer(n).getCode());
            // The real-name page is only looked for after the main looper's clock has moved 600 ms
            // on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The native page activity tells its pages apart by the TAG extra, and FYRename is the
            // page expected here.
            assertEquals("FYRename", Demo.next(FYNativePageActivity.class).getIntent()
                    .getStringExtra(FYNativePageActivityManage.TAG));
        } finally {
            StubServer.loginRealnameCount = 999;
            StubServer.forcedRealname = 0;
        }
    }

    @Test
    public void weiboLoginCancelFailureAndSuccess() throws Exception {
        Demo.start();
        int n = Demo.calls.size();
        answer(pressOnWelcome("fyweibobutton", FYWeiboEntryActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(SDKResponse.LOGIN_CANCEL, loginAnswer(n).getCode());

        n = Demo.calls.size();
        Intent error = new Intent().putExtra("error_code", "21327").putExtra("error_msg", "expired_token");
        answer(pressOnWelcome("fyweibobutton", FYWeiboEntryActivity.class), Activity.RESULT_OK, error);
        assertEquals(SDKResponse.LOGIN_FAILURE, loginAnswer(n).getCode());

        n = Demo.calls.size();
        FYWeiboEntryActivity wb = pressOnWelcome("fyweibobutton", FYWeiboEntryActivity.class);
        // Weibo's success data is uid and access_token. The username is "wb" followed by the uid,
        // so 5012345 gives wb5012345.
        Intent asked = answer(wb, Activity.RESULT_OK, extras("uid", "5012345", "access_token", "2.00wbtoken"));
        assertEquals("com.sina.weibo", asked.getPackage());
        SDKResponse r = loginAnswer(n);
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        assertEquals("wb5012345", r.getData("username"));
    }

    /** Makes WeChat "installed": the SDK (checkSignature false) only asks the package manager for com.tencent.mm. */
    static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The auth request the SDK sent to WeChat. */
    static Intent weChatRequest() {
        Intent i;
        // Drains the started-activity queue until it finds an intent whose component is in
        // com.tencent.mm. Every intent before it, such as a page the app opened, is taken off the
        // queue and lost.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) return i;
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    /** WeChat's answer to the auth request, delivered to the app's WXEntryActivity through the SDK's channel. */
    static WXEntryActivity weChatAnswers(Intent request, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is copied from the request, as a real reply carries back the state it was
        // sent.
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to the demo's own package, and the SDK delivers it there to
        // WXEntryActivity, which Demo.next then returns.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=wx3303003";
        args.bundle = b;
        // Only the package name is overridden, so the message appears to come from WeChat while
        // every other call goes to the application context.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return Demo.next(WXEntryActivity.class);
    }

    /** Presses the WeChat button (which runs the login 100 ms later) and returns the request sent to WeChat. */
    static Intent weChatLogin(FYNativePageActivity welcome) {
        Demo.click(welcome, "fyweixinbutton");
        // Idling 150 ms passes the 100 ms delay, so the request has been started before
        // weChatRequest reads the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return weChatRequest();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatLoginNotInstalledDeniedCancelledAndSuccess() throws Exception {
        Demo.start();
        // WeChat not installed: the welcome page hides the button, and a press says so
        Demo.press("btnLogin");
        FYNativePageActivity welcome = Demo.next(FYNativePageActivity.class);
        // Without WeChat the button is GONE, but Demo.click still runs its handler, which shows
        // the toast checked next.
        assertEquals(View.GONE, Demo.view(welcome, "fyweixinbutton").getVisibility());
        Demo.click(welcome, "fyweixinbutton");
        assertEquals("请下载安装微信", toastText());
        // This welcome page is finished so the next press opens a fresh one, built after WeChat is
        // installed.
        welcome.finish();

        installWeChat();
        Demo.press("btnLogin");
        welcome = Demo.next(FYNativePageActivity.class);
        assertEquals(View.VISIBLE, Demo.view(welcome, "fyweixinbutton").getVisibility());
        Demo.screenshot(welcome, "welcome-third-party");

        Intent request = weChatLogin(welcome);
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        // The welcome page closes as soon as the request goes to WeChat, so every later attempt
        // presses the login button again.
        assertTrue(welcome.isFinishing());
        int n = Demo.calls.size();
        // ERR_AUTH_DENIED must map to LOGIN_FAILURE, while ERR_USER_CANCEL below maps to
        // LOGIN_CANCEL.
        weChatAnswers(request, SendAuth.Resp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(SDKResponse.LOGIN_FAILURE, loginAnswer(n).getCode());

        Demo.press("btnLogin");
        n = Demo.calls.size();
        weChatAnswers(weChatLogin(Demo.next(FYNativePageActivity.class)), SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(SDKResponse.LOGIN_CANCEL, loginAnswer(n).getCode());

        Demo.press("btnLogin");
        n = Demo.calls.size();
        weChatAnswers(weChatLogin(Demo.next(FYNativePageActivity.class)), SendAuth.Resp.ErrCode.ERR_OK, "wxcode77");
        SDKResponse r = loginAnswer(n);
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        // The username is "wx" followed by the auth code, so wxcode77 gives wxwxcode77.
        assertEquals("wxwxcode77", r.getData("username"));
    }

    /** The web page's script calling window.fy.call(str), once the page at url has started. */
    static void pageCalls(WebView wv, String str) throws Exception {
        // Robolectric's WebView loads no page, so the client's onPageStarted is called by hand
        // with the last loaded URL before the bridge is used.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
        Demo.idle();
        // Takes the object registered under "fy" with addJavascriptInterface. Its call(String) is
        // invoked by reflection, and setAccessible lets that work even when the bridge class is
        // not public.
        Object fy = shadowOf(wv).getJavascriptInterface("fy");
        Method call = fy.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(fy, str);
        Demo.idle();
    }

    /** A login host shows the web login page; the page logs in through the bridge and both close. */
    static void webLogin(String page, String webView, String path, String account) throws Exception {
        Demo.start();
        Demo.press("btnLogin");
        FYNativePageActivity host = Demo.next(FYNativePageActivity.class);
        // The web login page is opened from the host by its page name, and it runs in its own
        // FYWebPageActivity.
        FYWebPageActivityManage.gotoFragment(host, page);
        FYWebPageActivity web = Demo.next(FYWebPageActivity.class);
        WebView wv = Demo.view(web, webView);
        // Only the prefix is compared, because device_id comes last and its value varies. The
        // assert message shows the URL that was actually loaded.
        assertTrue(shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastLoadedUrl().startsWith(
                "https://pass-and.login-platform.example/" + path + "?app_id=2001&channel_id=1001&device_id="));
        int n = Demo.calls.size();
        // The bridge message is in query-string form. Its userId u-<account> comes back as the
        // response's uuid.
        pageCalls(wv, "method=loginSuccess&userId=u-" + account + "&username=" + account + "&nickname=nick"
                + "&token=t1&sessionid=s1&account=" + account + "&isvisitor=0&realname=1&logincount=2");
        SDKResponse r = loginAnswer(n);
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        assertEquals("u-" + account, r.getData("uuid"));
        assertTrue(web.isFinishing());
        assertTrue(host.isFinishing());
    }

    @Test
    public void webQqLoginPage() throws Exception {
        webLogin("FYPQQLoginPage", "fyQQLoginWeb", "qq/login", "qq7001");
    }

    @Test
    public void webWeiboLoginPage() throws Exception {
        webLogin("FYPWeiboPage", "fyWeiboLoginWeb", "weibo/login", "wb7002");
    }
}
