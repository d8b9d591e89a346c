package com.dorderex.TinyFatter;

import com.calrotor.tinyfatter.Demo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's ads example: the game calls ObdavexADSDK as its Lua would; prints what Lua receives. Skipped by `mvn test`. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAds {
    @Test
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ObdavexADSDK.SetVideoListener(5);
        ObdavexADSDK.ADInit();
        Demo.idle();
        ObdavexADSDK.showAd(true);
        ObdavexADSDK.showAd(false);
        System.out.println("second showAd, no video loaded: " + Cocos2dxLuaJavaBridge.calls.size() + " call(s) so far");
        for (String c : Cocos2dxLuaJavaBridge.calls) System.out.println("Lua fn " + c);
    }
}
