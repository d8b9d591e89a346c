/*
 * Drives ObdavexADSDK through the Lua handle the game registers and checks the messages recorded
 * on Cocos2dxLuaJavaBridge. A video loaded by ADInit plays once and its close reaches handle 5.
 * SDKADAcoount forwards activity lifecycle calls to VideoAdControlSdk.
 */
package com.dorderex.TinyFatter;

import static org.junit.Assert.assertEquals;

import com.calrotor.tinyfatter.Demo;
import com.nordezo.videoAdControlDemo.VideoAdControlSdk;
import com.obdavex.youli.sdk.ad.SDKADAcoount;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ads job, driven as the game's Lua drives ObdavexADSDK. */
@RunWith(RobolectricTestRunner.class)
public class ObdavexADSDKTest {
    /**
     * An entry as the bridge records it: the handle, a colon, then the JSON that Lua receives.
     */
    private static final String CLOSED = "5:{\"result\":true,\"name\":\"onAdClose\"}";

    @Test
    public void eachLoadedVideoPlaysOnceAndLuaHearsItClose() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after setup, so only the calls from this test's ad flow are compared.
        Cocos2dxLuaJavaBridge.calls.clear();
        ObdavexADSDK.SetVideoListener(5);
        ObdavexADSDK.ADInit();
        Demo.idle();
        ObdavexADSDK.showAd(true);
        assertEquals(java.util.List.of(CLOSED), Cocos2dxLuaJavaBridge.calls);
        ObdavexADSDK.showAd(false); // played already: nothing to show, nothing sent
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
        // Loading again makes one more video available, so the next showAd plays it and a second
        // close is sent.
        ObdavexADSDK.ADInit();
        Demo.idle();
        ObdavexADSDK.showAd(false);
        assertEquals(java.util.List.of(CLOSED, CLOSED), Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void lifecycleForwardsReachTheAggregator() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SDKADAcoount ads = SDKADAcoount.getInstance();
        // Each forward is checked right after it is made, since lastLifecycleCall keeps only the
        // latest name.
        ads.doOnStart(game);
        assertEquals("onStart", VideoAdControlSdk.lastLifecycleCall);
        ads.doOnResumed(game);
        assertEquals("onResume", VideoAdControlSdk.lastLifecycleCall);
        ads.doOnPaused(game);
        assertEquals("onPause", VideoAdControlSdk.lastLifecycleCall);
        ads.doOnStop(game);
        assertEquals("onStop", VideoAdControlSdk.lastLifecycleCall);
    }
}
