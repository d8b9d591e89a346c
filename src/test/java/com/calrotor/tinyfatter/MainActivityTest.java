package com.calrotor.tinyfatter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndInitAnswersSuccessWithTheServedConfig() throws Exception {
        StubServer.start();
        StubServer.customer = 7;
        MainActivity main = Demo.start();
        // the demo app logs this line only when init answers SUCCESS
        assertTrue(Demo.logged("FYSDK", "#single sdk uuid"));
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("btnLogin"));
        Demo.waitFor(() -> FYToolBarConfigHolder.getInstance().getCustomer() == 7);
    }
}
