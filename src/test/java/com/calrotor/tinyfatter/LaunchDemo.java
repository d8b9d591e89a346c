package com.calrotor.tinyfatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: launches the demo app, prints the SDK's log, writes a screenshot. Skipped by `mvn test`. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchDemo {
    @Test
    public void launch() throws Exception {
        MainActivity main = Demo.start();
        System.out.println("init answered SUCCESS: " + Demo.logged("FYSDK", "#single sdk uuid"));
        Demo.screenshot(main, "main");
        System.out.println("screenshot: target/screens/main.png");
    }
}
