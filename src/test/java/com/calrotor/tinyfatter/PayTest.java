/*
 * Drives the pay button end to end. Each press must post one new order to StubServer and start the
 * web pay page, whose loaded URL is parsed and whose sign is recomputed from the other query
 * parameters with the app key. The page then gets the order id through the fy bridge, and a bridge
 * action or a back key decides which payCallback code the demo records. payPage, orderId and
 * answered are used in that order, because answered compares against the id orderId returned and
 * reads the newest entry of Demo.calls.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYWebPageActivity;
import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Presses 用户支付; the order reaches the stand-in; returns the pay page's WebView once the signed page loaded. */
    static WebView payPage() throws Exception {
        // Counted before the press, so the wait can tell the new order from ones that earlier
        // presses left.
        int orders = StubServer.orders().size();
        Demo.press("btnPay");
        // Waits for both the new order and a started activity, so Demo.next has the pay page to
        // take.
        Demo.waitFor(() -> StubServer.orders().size() > orders && started());
        FYWebPageActivity a = Demo.next(FYWebPageActivity.class);
        WebView w = Demo.view(a, "fyPayInfoWebView");
        Uri url = Uri.parse(Demo.pageLoaded(w));
        assertEquals("https://pass.example/pay", url.getScheme() + "://" + url.getHost() + url.getPath());
        Map<String, String> p = new HashMap<>();
        // Each name maps to the value getQueryParameter returns for it.
        for (String k : url.getQueryParameterNames()) p.put(k, url.getQueryParameter(k));
        // Removing sign leaves exactly the parameters that were signed, so generateSign over p and
        // the app key must reproduce it.
        String sign = p.remove("sign");
        assertEquals(StubServer.generateSign(p, FYConfig.getInstance(a).getAppKey()), sign);
        assertEquals("100", p.get("amount"));
        return w;
    }

    /**
     * Peeking leaves the started activity queued, so Demo.next can still take it afterwards.
     */
    static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The stand-in's order id, which the page hands over through getOrderIdAction. */
    static String orderId(WebView w) throws Exception {
        // The newest order is the one that the preceding payPage call produced, since each press
        // adds one.
        List<Map<String, String>> o = StubServer.orders();
        String id = o.get(o.size() - 1).get("order_id");
        // The page learns the order id only through this bridge call, and answered later expects
        // the same id in the payCallback data.
        Demo.bridge(w, "fy", "method=getOrderIdAction&orderId=" + id);
        return id;
    }

    /**
     * Both checks must hold: the very latest recorded call is a payCallback with this code, and
     * the last payCallback carries orderId as its order_id.
     */
    static void answered(int code, String orderId) {
        assertEquals("payCallback " + code, Demo.calls.get(Demo.calls.size() - 1));
        assertEquals(orderId, Demo.last("payCallback").getData("order_id"));
    }

    @Test
    public void payRunsThroughTheOrderAndThePayPageBridge() throws Exception {
        Demo.start();
        // While logged out, a pay press must answer NO_LOGIN instead of opening the pay page.
        Demo.press("btnLogout");
        Demo.press("btnPay");
        // The isEmpty check keeps get(size - 1) from failing while nothing has been recorded yet.
        Demo.waitFor(() -> !Demo.calls.isEmpty() && Demo.calls.get(Demo.calls.size() - 1).startsWith("payCallback"));
        assertEquals("payCallback " + SDKResponse.NO_LOGIN, Demo.calls.get(Demo.calls.size() - 1));

        // Each of the three rounds below calls payPage again, so each answer belongs to a fresh
        // order and id.
        Demo.register("13600000010", "pw123456");
        Demo.login("13600000010", "pw123456");
        WebView w = payPage();
        String id = orderId(w);
        Demo.bridge(w, "fy", "method=payFailureAction");
        answered(SDKResponse.PAY_FAILURE, id);

        w = payPage();
        id = orderId(w);
        Demo.bridge(w, "fy", "method=payCancelAction");
        answered(SDKResponse.PAY_CANCEL, id);

        // only a test answers paid
        w = payPage();
        id = orderId(w);
        Demo.bridge(w, "fy", "method=paySuccessAction");
        answered(SDKResponse.SUCCESS, id);
    }

    @Test
    public void payRealNameSendsAnAccountNotRealNamedToTheRealNamePage() throws Exception {
        StubServer.start();
        // Both flags are set before start and the test waits for customer 8, so the config the SDK
        // reads has them. The real-name page still opens after they are reset, which means the
        // check rests on what was served at start.
        StubServer.payRealname = StubServer.forcedRealname = 1;
        StubServer.customer = 8;
        Demo.start();
        Demo.waitFor(() -> FYToolBarConfigHolder.getInstance().getCustomer() == 8);
        StubServer.payRealname = StubServer.forcedRealname = 0;
        Demo.register("13600000011", "pw123456");
        Demo.login("13600000011", "pw123456");
        int orders = StubServer.orders().size();
        Demo.press("btnPay");
        // Pay still posts the order before the real-name page starts.
        Demo.waitFor(() -> StubServer.orders().size() > orders && started());
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        // The native page host picks its page from the TAG extra, and the real-name input view
        // must exist on it.
        assertEquals("FYRename", page.getIntent().getStringExtra(FYNativePageActivityManage.TAG));
        Demo.view(page, "realname_input");
    }

    @Test
    public void backOnThePayPageAnswersCancelOnce() throws Exception {
        Demo.start();
        Demo.register("13600000012", "pw123456");
        Demo.login("13600000012", "pw123456");
        WebView w = payPage();
        String id = orderId(w);
        // Recorded so the count check can prove that one back press answers exactly once.
        int n = Demo.calls.size();
        // the key listener the page set, as the view's key dispatch calls it (this WebView's own dispatch doesn't)
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(w, "mListenerInfo"), "mOnKeyListener");
        // Sends both down and up, as a real back press does; the count check shows that only one
        // answer results from the pair.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(w, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // Lets posted work run so the callback is recorded before counting.
        Demo.idle();
        assertEquals(n + 1, Demo.calls.size());
        answered(SDKResponse.PAY_CANCEL, id);
    }
}
