/*
 * Starts the demo app against StubServer with a chosen customer value, then checks that init
 * succeeded, the login button exists and the served toolbar config arrived. It also checks that
 * the app id init saved survives rebuilding the FYConfig singleton.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndInitAnswersSuccessWithTheServedConfig() throws Exception {
        StubServer.start();
        // Set before the demo starts, so the config that init fetches carries this value.
        StubServer.customer = 7;
        MainActivity main = Demo.start();
        // the demo app logs this line only when init answers SUCCESS
        assertTrue(Demo.logged("FYSDK", "#single sdk uuid"));
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("btnLogin"));
        // The value reaches the holder only after the served config has been read, so the test
        // waits for it.
        Demo.waitFor(() -> FYToolBarConfigHolder.getInstance().getCustomer() == 7);
        // a new process reads the ids that init saved
        Field f = FYConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object config = f.get(null);
        String appId = FYConfig.getInstance(main).getAppId();
        // Clearing the static instance makes getInstance build a fresh FYConfig, so an equal app
        // id must come from what init stored, not from the old object.
        f.set(null, null);
        assertEquals(appId, FYConfig.getInstance(main).getAppId());
        assertFalse(appId.isEmpty());
        // Puts the original singleton back so later tests in the process see the state they
        // expect.
        f.set(null, config);
    }
}
