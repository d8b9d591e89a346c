/*
 * Robolectric tests that follow the SDK login pages' agreement and privacy links. Each link must
 * start a web page activity that loads the expected URL and finishes when its close button is
 * tapped. A failed load must swap in a local error page whose script actions reload the original
 * URL. The two static helpers chain a click, a check of the next started activity and a close, so
 * a test reads as a path through the pages. Each test begins with Demo.start and the login button.
 */
package com.calrotor.tinyfatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYWebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * The URLs the link pages must load; pageLoaded is compared exactly, so any change in scheme
     * or path fails the assertions.
     */
    static final String PRIVACY = "https://pass.sdk-vendor.example/privacy.html";
    static final String SERVICE = "https://pass.sdk-vendor.example/service.html";

    /** Taps the link, checks the page it opens loads url, closes it with its close button. */
    static FYWebPageActivity opens(FYNativePageActivity from, String link, String web, String close, String url) throws Exception {
        Demo.click(from, link);
        return shows(web, close, url);
    }

    /** The web page the app started last loads url, and its close button finishes it. */
    static FYWebPageActivity shows(String web, String close, String url) throws Exception {
        FYWebPageActivity page = Demo.next(FYWebPageActivity.class);
        assertEquals(url, Demo.pageLoaded(Demo.view(page, web)));
        Demo.click(page, close);
        // Closing is proven by finish() having been called on the page that was just checked.
        assertTrue(page.isFinishing());
        return page;
    }

    @Test
    public void registerAndSmsLinksOpenTheirPagesAndCloseThem() throws Exception {
        Demo.start();
        Demo.press("btnLogin");
        FYNativePageActivity login = Demo.next(FYNativePageActivity.class);
        // The register click shows the registration view, whose service and privacy links the next
        // two calls follow; the privacy page uses the same view and close ids as the SMS page's
        // privacy link.
        Demo.click(login, "fyWelRegister");
        opens(login, "fySerivice", "fyAgreeView", "fyAgreeClose", SERVICE);
        opens(login, "fyLabPrivacy", "fySerivceView", "fySericeClose", PRIVACY);
        // Pops what the register click pushed, so the login page's SMS login link can be reached
        // again.
        login.getFragmentManager().popBackStackImmediate();
        Demo.click(login, "fyMessagelogin");
        opens(login, "fyMeLabPrivacy", "fySerivceView", "fySericeClose", PRIVACY);
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageWhoseBackAndRefreshReloadIt() throws Exception {
        Demo.start();
        Demo.press("btnLogin");
        FYNativePageActivity login = Demo.next(FYNativePageActivity.class);
        Demo.click(login, "fyWelRegister");
        Demo.click(login, "fySerivice");
        WebView w = Demo.view(Demo.next(FYWebPageActivity.class), "fyAgreeView");
        // Each pass fails the load again first, so the refresh and the back action are each shown
        // to reload SERVICE from the error page.
        for (String action : new String[] {"errorRefreshAction", "errorBackAction"}) {
            // Reports a failed host lookup for SERVICE to the page's client, which must answer by
            // loading the bundled error asset.
            w.getWebViewClient().onReceivedError(w, -2, "net::ERR_NAME_NOT_RESOLVED", SERVICE);
            assertEquals("file:///android_asset/fy_error.html", Demo.pageLoaded(w));
            // Calls the page's "fy" script interface the way the error page's button would.
            Demo.bridge(w, "fy", "method=" + action);
            assertEquals(SERVICE, shadowOf(w).getLastLoadedUrl());
        }
    }
}
