/*
 * Runs the Lua bridge flow end to end and prints, rather than asserts, what the game's Lua would
 * receive. The steps are the init result, platform and channel, a login, a pay that is backed out
 * of, an alert answered OK, and exit. Lua.start must come first, because it clears the recorded
 * calls and boots the activity and SDK that the later calls use.
 */
package com.dorderex.TinyFatter;

import android.content.DialogInterface;

import com.calrotor.tinyfatter.Demo;
import com.obdavex.youli.platform.activity.FYWebPageActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The README's Lua bridge example: the game calls ObdavexSDK as its Lua would; prints what Lua receives. Skipped by `mvn test`. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLuaBridge {
    @Test
    public void launch() throws Exception {
        AppActivity game = Lua.start();
        System.out.println("Lua GetInitResult: " + ObdavexSDK.GetInitResult());
        System.out.println("Lua GetPlafrom: " + ObdavexSDK.GetPlafrom() + ", GetQudao: " + ObdavexSDK.GetQudao());

        Lua.login(1, "pw123456");
        // Lua handle 2 receives the pay result; backing out of the pay page below is what answers
        // it.
        ObdavexSDK.ObdavexPay("{\"uuid\":\"u1\",\"name\":\"hero\",\"roleid\":\"r1\",\"pid\":\"p1\",\"pname\":\"60 gems\",\"amount\":\"6\",\"order\":\"o1\"}", 2);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        FYWebPageActivity pay = Lua.payPage();
        Lua.back(Demo.view(pay, "fyPayInfoWebView"));

        ObdavexSDK.showAlertDialog("TinyFatter", "Hello from Lua", 3);
        Demo.idle();
        // Presses OK; handle 3 is released off the test thread, so the test waits for it before
        // calling exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Demo.waitFor(() -> Cocos2dxLuaJavaBridge.released.contains(3));

        ObdavexSDK.ObdavexExitGame();
        System.out.println("AppActivity finishing after ObdavexExitGame: " + game.isFinishing());
        for (String c : Cocos2dxLuaJavaBridge.calls) System.out.println("Lua fn " + c);
        System.out.println("released: " + Cocos2dxLuaJavaBridge.released);
    }
}
