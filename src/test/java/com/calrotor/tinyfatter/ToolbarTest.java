/*
 * Tests the floating toolbar ball under Robolectric with native graphics. The ball must stay
 * hidden when the config turns it off and appear when the config turns it on. Tapping it opens a
 * menu, dragging it onto the bottom target hides it after a dialog, and a "don't ask again" hide
 * keeps it hidden until a new login. The helpers find the visible FYToolBarIcon among
 * Demo.windows() and dispatch synthetic touch events. After each event they advance the main
 * looper one second so animations and posted work finish. The one test runs these states in order,
 * so each step relies on the config, login and saved preference left by the step before.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dorderex.TinyFatter.FYReSourceUtil;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYUserPageActivity;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.view.widget.BottomFloatButton;
import com.obdavex.youli.platform.view.widget.BottomFloatContorl;
import com.obdavex.youli.platform.view.widget.FYToolBarIcon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest {

    /** The floating ball on screen, or null. */
    static FYToolBarIcon ball() throws Exception {
        // When no visible ball is found this stays null. If several are visible, the last one in
        // window order wins.
        FYToolBarIcon shown = null;
        for (View w : Demo.windows()) {
            if (w instanceof FYToolBarIcon && w.getVisibility() == View.VISIBLE) shown = (FYToolBarIcon) w;
        }
        return shown;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are both the current uptime, and the final 0 is the meta
        // state. The looper is settled after every event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        settle();
    }

    static void settle() {
        // One second of main-looper time is enough for the tests' animations and delayed posts to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the ball and returns the menu it opens. */
    static View menu() throws Exception {
        FYToolBarIcon ball = ball();
        // A down and an up at the same point, with no move between them, makes a tap and not a
        // drag.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        touch(ball, MotionEvent.ACTION_UP, 5, 300);
        // The menu is a PopupWindow, so it is read from the application's shadow and not from the
        // window list.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    /** Drags the ball onto the bottom hide target and returns the dialog that asks. */
    static Dialog dragToHide() throws Exception {
        FYToolBarIcon ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        // The first move goes far from the press point, which starts a drag and brings up the
        // bottom hide target.
        touch(ball, MotionEvent.ACTION_MOVE, 100, 400);
        BottomFloatContorl target = BottomFloatContorl.getInstance(Demo.main);
        touch(ball, MotionEvent.ACTION_MOVE, 101, 401); // the target has been laid out: its bounds are known now
        assertTrue(Demo.windows().stream().anyMatch(w -> w instanceof BottomFloatButton && w.isShown()));
        // Aims at the centre of the target's bounds. For example, x bounds of 100 and 300 give
        // 200.
        float x = (target.getX_1() + target.getX_2()) / 2f, y = (target.getY_1() + target.getY_2()) / 2f;
        touch(ball, MotionEvent.ACTION_MOVE, x, y);
        touch(ball, MotionEvent.ACTION_UP, x, y);
        // Once the ball is released on the target it is already gone before the dialog is
        // answered.
        assertNull(ball());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void floatingToolbarFollowsTheConfigAndItsMenuDragAndButtons() throws Exception {
        StubServer.start();
        // The switch is off and the customer value is set before Demo.start. Waiting for customer
        // 5 proves this config arrived, so the hidden ball below is caused by the switch.
        StubServer.toolBarSwitch = 0;
        StubServer.customer = 5;
        Demo.start();
        Demo.waitFor(() -> FYToolBarConfigHolder.getInstance().getCustomer() == 5);
        Demo.register("13700000009", "pw123456");
        Demo.login("13700000009", "pw123456");
        Demo.press("btnToolBarShow");
        assertNull(ball());

        StubServer.toolBarSwitch = 1;
        StubServer.customer = 6;
        // Starting again with a new customer value lets the wait tell the fresh config from the
        // old one.
        Demo.start();
        Demo.waitFor(() -> FYToolBarConfigHolder.getInstance().getCustomer() == 6);
        Demo.press("btnToolBarShow");
        settle();
        assertNotNull(ball());
        View menu = menu();
        Demo.screenshotWindows(Demo.main, "toolbar");
        // The centers item opens the user page, which Demo.next confirms.
        menu.findViewById(FYReSourceUtil.getId(Demo.main, "fy_menu_centers")).performClick();
        settle();
        Demo.next(FYUserPageActivity.class);
        // The ball is tapped again for the next item, because menu() returns a newly opened popup.
        menu().findViewById(FYReSourceUtil.getId(Demo.main, "fy_menu_data")).performClick();
        settle();
        WebPagesTest.shows("fySerivceView", "fySericeClose", "https://pass.sdk-vendor.example/data.html");

        Demo.press("btnToolBarHide");
        assertNull(ball());
        Demo.press("btnToolBarShow");
        settle();
        assertNotNull(ball());
        BottomFloatContorl.getInstance(Demo.main).hideWindow(); // the next drag puts the hide target back

        // A ticked "don't ask again" followed by Cancel must not be stored, so the next drag asks
        // again with a new dialog.
        Dialog ask = dragToHide();
        // "don't ask again" ticked, then unticked: it asks again next time
        ask.findViewById(FYReSourceUtil.getId(Demo.main, "fyHideBtnYesView")).performClick();
        ask.findViewById(FYReSourceUtil.getId(Demo.main, "fyHideAgree")).performClick();
        ask.findViewById(FYReSourceUtil.getId(Demo.main, "HideButtonCancle")).performClick();
        settle();
        assertNotNull(ball());
        Dialog ok = dragToHide();
        assertNotSame(ask, ok);
        ok.findViewById(FYReSourceUtil.getId(Demo.main, "fyHideBtnYesView")).performClick();
        // Tick and then OK hides the ball and stores isCheck false in the isCheckToolBar
        // preferences, after which the show button no longer brings the ball back.
        ok.findViewById(FYReSourceUtil.getId(Demo.main, "HideButtonOK")).performClick();
        settle();
        assertNull(ball());
        assertFalse(Demo.main.getSharedPreferences("isCheckToolBar", Context.MODE_PRIVATE).getBoolean("isCheck", true));
        Demo.press("btnToolBarShow");
        assertNull(ball());

        // a new login (the saved account logs in by itself) lets it show again; its exit item logs out
        int before = Demo.calls.size();
        Demo.press("btnLogin");
        Demo.next(FYNativePageActivity.class);
        Demo.waitFor(() -> Demo.calls.size() > before);
        // The last call must be a login callback with code 0.
        assertEquals("loginCallback 0", Demo.calls.get(Demo.calls.size() - 1));
        Demo.press("btnToolBarShow");
        settle();
        // The exit item must log out, so the last call becomes logoutCallback 0 and the ball goes
        // away.
        menu().findViewById(FYReSourceUtil.getId(Demo.main, "fy_menu_exit")).performClick();
        settle();
        assertEquals("logoutCallback 0", Demo.calls.get(Demo.calls.size() - 1));
        assertNull(ball());
    }
}
