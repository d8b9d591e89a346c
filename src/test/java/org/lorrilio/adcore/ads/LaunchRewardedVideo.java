package org.lorrilio.adcore.ads;

import static org.robolectric.Shadows.shadowOf;

import com.calrotor.tinyfatter.Demo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's rewarded-video example: the ad SDK's part starts the screen and plays a short video. Skipped by `mvn test`. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRewardedVideo {
    @Test
    public void launch() throws Exception {
        RewardedAdActivity ad = AdHost.start(null);
        AdHost.prepared(ad);
        AdHost.idleFor(6000);
        System.out.println("countdown after 6 s: " + ad.countDownView.getText());
        Demo.screenshot(ad, "rewarded");
        System.out.println("screenshot: target/screens/rewarded.png");
        ad.onCompletion(null);
        Demo.idle();
        Demo.screenshot(ad, "rewarded-end");
        AdHost.playNow(ad).performClick();
        System.out.println("tap on the ad opened: " + shadowOf(ad).getNextStartedActivity());
        ad.closeButton.performClick();
        Demo.waitFor(() -> Demo.logged("TrackingCallback", "rv.close"));
        System.out.println("adapter heard: " + AdHost.heard);
    }
}
