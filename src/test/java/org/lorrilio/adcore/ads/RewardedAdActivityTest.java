package org.lorrilio.adcore.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.calrotor.tinyfatter.Demo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorrilio.ads.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewarded-video screen, started and fed as its ad SDK does. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdActivityTest {
    @Test
    public void playsWithCountdownThenTapAndCloseReachTheAdapterAndTracking() throws Exception {
        RewardedAdActivity ad = AdHost.start(null);
        AdHost.prepared(ad);
        assertEquals("15", ad.countDownView.getText().toString());
        AdHost.idleFor(1000);
        assertEquals("14", ad.countDownView.getText().toString());
        assertFalse(ad.closeButton.isClickable());
        assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AdHost.idleFor(4000);
        assertTrue(ad.closeButton.isClickable());

        ad.onCompletion(null);
        Demo.idle();
        assertEquals(View.VISIBLE, AdHost.playNow(ad).getVisibility());
        AdHost.playNow(ad).performClick();
        Intent landing = shadowOf(ad).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(AdHost.LANDING, landing.getStringExtra("ADEAZ_DATA_URL"));

        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
        AdHost.screen.destroy();
        assertEquals(List.of("onVideoStarted", "onRewarded", "onAdClicked", "onAdClosed"), AdHost.heard);
        Demo.waitFor(() -> Demo.logged("TrackingCallback", "https://data.sdk-host.example/track?act=rv.close&ext1=15500"));
        assertTrue(Demo.logged("TrackingCallback", "act=rv.play.start&ext1="));
        assertTrue(Demo.logged("TrackingCallback", "act=rv.play.end&ext1=15500"));
    }

    @Test
    public void withALandingPageTheEndOpensItAndOnlyItReportsTheClose() throws Exception {
        RewardedAdActivity ad = AdHost.start(AdHost.LANDING);
        AdHost.prepared(ad);
        ad.onCompletion(null);
        assertTrue(ad.isFinishing());
        Intent i = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdHost.LANDING, i.getStringExtra("ADEAZ_DATA_URL"));
        AdHost.screen.destroy();
        Robolectric.buildActivity(AppActivity.class, i).setup().destroy();
        assertEquals(List.of("onVideoStarted", "onRewarded", "onAdOpened", "onAdClosed"), AdHost.heard);
        Demo.waitFor(() -> Demo.logged("TrackingCallback", "act=rv.lp"));
    }
}
