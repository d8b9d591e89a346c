package com.calrotor.tinyfatter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorderex.TinyFatter.FYReSourceUtil;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.obdavex.youli.sdk.base.listener.SDKListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs the demo app as its user would: starts the stand-in servers, the app, presses its buttons. */
public final class Demo {
    /** What the game's SDKListener received, in order, as "method code". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final List<SDKResponse> responses = new CopyOnWriteArrayList<>();
    public static MainActivity main;

    public static MainActivity start() throws Exception {
        StubServer.start();
        ShadowLog.stream = System.out;
        calls.clear();
        responses.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        record();
        idle();
        return main;
    }

    /** Whether the SDK's log holds a line with that text under that tag. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Wraps the listener the demo app registered, recording each answer before handing it on. */
    private static void record() throws Exception {
        Field f = SDKAccount.class.getDeclaredField("listener");
        f.setAccessible(true);
        final SDKListener app = (SDKListener) f.get(SDKAccount.getInstance());
        f.set(SDKAccount.getInstance(), Proxy.newProxyInstance(SDKListener.class.getClassLoader(),
                new Class<?>[]{SDKListener.class}, (proxy, m, args) -> {
                    if (args == null || !(args[0] instanceof SDKResponse)) return m.invoke(app, args);
                    SDKResponse r = (SDKResponse) args[0];
                    responses.add(r);
                    calls.add(m.getName() + " " + r.getCode());
                    return m.invoke(app, args);
                }));
    }

    /** The last answer the game got through that listener method. */
    public static SDKResponse last(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(method + " ")) return responses.get(i);
        }
        return null;
    }

    /** Presses the demo app's button with that tag. */
    public static void press(String tag) {
        main.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background requests finish, until cond holds (fails after 10 s). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; calls " + calls);
            Thread.sleep(20);
        }
    }

    /** Creates and shows the activity the app started last, as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + i);
        }
        T a = Robolectric.buildActivity(type, i).setup().get();
        idle();
        return a;
    }

    /** A view of a page, looked up by its resource name as the SDK does. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity a, String id) {
        V v = (V) a.findViewById(FYReSourceUtil.getId(a, id));
        if (v == null) throw new AssertionError("no view " + id + " on " + a);
        return v;
    }

    public static void type(Activity a, String id, String text) {
        Demo.<EditText>view(a, id).setText(text);
    }

    public static void click(Activity a, String id) {
        view(a, id).performClick();
        idle();
    }

    /** Writes what the activity shows to target/screens/NAME.png. */
    public static void screenshot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Makes a phone account on the stand-in server, through the same requests the register pages send. */
    public static void register(String phone, String password) {
        String base = "https://pass-and.sdk-host.example/gateway/user/";
        String common = "app_id=2001&channel_id=1001&device_id=d&app_version=1.0&platform=android";
        FYUrlConnection c = new FYUrlConnection();
        c.doPost(base + "send-verify", common + "&username=" + phone + "&operator=register");
        String verified = c.doPost(base + "verify", common + "&username=" + phone + "&operator=register&verify="
                + StubServer.lastCode(phone, "register"));
        String token = verified.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        String r = c.doPost(base + "register", common + "&nickname=" + phone + "&password=" + password + "&token=" + token);
        if (!r.contains("\"resp_code\":0")) throw new AssertionError("register failed: " + r);
    }

    /** Presses 用户登陆 and logs in on the welcome page with that account and password. */
    public static FYNativePageActivity login(String account, String password) throws Exception {
        int before = calls.size();
        press("btnLogin");
        FYNativePageActivity page = next(FYNativePageActivity.class);
        type(page, "account_num_input", account);
        type(page, "pwd_num_input", password);
        click(page, "fywelLoginButton");
        waitFor(() -> calls.size() > before && calls.get(calls.size() - 1).startsWith("loginCallback"));
        return page;
    }

    /** The text of the last FYToast / FYToastUtil toast (its fy_toast_view's fyShowErrorMsg). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return null;
        android.widget.TextView v = t.getView().findViewById(FYReSourceUtil.getId(main, "fyShowErrorMsg"));
        return v.getText().toString();
    }

    /** The view of the page's fragment dialog shown under that tag. */
    public static View dialog(Activity a, String tag) {
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        if (f == null || f.getView() == null) throw new AssertionError("no dialog " + tag);
        return f.getView();
    }

    /** Makes a visitor account (no phone) on the stand-in, through the request the visitor page sends; {account, password}. */
    public static String[] visitor() {
        String r = new FYUrlConnection().doPost("https://pass-and.sdk-host.example/gateway/user/fast",
                "app_id=2001&channel_id=1001&device_id=d&app_version=1.0&platform=android");
        return new String[]{r.replaceAll(".*\"account\":\"([^\"]+)\".*", "$1"),
                r.replaceAll(".*\"password\":\"([^\"]+)\".*", "$1")};
    }

    /** The root views of every window the app added through WindowManager (activities, dialogs, popups, floating views). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = g.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        return new java.util.ArrayList<>((List<View>) f.get(g));
    }

    /** Like screenshot, with the app's floating windows (not activities or dialogs) drawn over the activity at their window positions. */
    public static void screenshotWindows(Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.draw(c);
        for (View w : windows()) {
            if (w.getClass().getSimpleName().equals("DecorView") || !w.isShown() || w.getWidth() == 0) continue;
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) w.getLayoutParams();
            c.save();
            c.translate(Math.max(0, Math.min(lp.x, b.getWidth() - w.getWidth())), Math.max(0, Math.min(lp.y, b.getHeight() - w.getHeight())));
            w.draw(c);
            c.restore();
        }
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Plays the web engine: the page last given to loadUrl starts and finishes loading; returns its URL. */
    public static String pageLoaded(android.webkit.WebView w) {
        String url = shadowOf(w).getLastLoadedUrl();
        w.getWebViewClient().onPageStarted(w, url, null);
        w.getWebViewClient().onPageFinished(w, url);
        idle();
        return url;
    }

    /** Plays the loaded page: calls window.NAME.call(arg) on the object the app registered with addJavascriptInterface. */
    public static void bridge(android.webkit.WebView w, String name, String arg) throws Exception {
        Object o = shadowOf(w).getJavascriptInterface(name);
        if (o == null) throw new AssertionError("no JavaScript interface " + name);
        java.lang.reflect.Method m = o.getClass().getMethod("call", String.class);
        m.setAccessible(true);
        m.invoke(o, arg);
        idle();
    }
}
