/*
 * Tests SDKAccount's JSON bridge as a game engine uses it. Setup starts StubServer, boots
 * AppActivity and calls bridgeDoInit with a game version and a callback. The callback parses each
 * answer, records it as "name code" in got and keeps the whole object in json. Answers arrive off
 * the test thread, hence the copy-on-write lists and the waits on their size. Tests read entries
 * by position, since each answer appends one. The version given at init is checked through the gv
 * field of an error report.
 */
package com.obdavex.youli.sdk;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calrotor.tinyfatter.Demo;
import com.dorderex.TinyFatter.AppActivity;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JSON bridge, as an engine game calls it from its AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The same SDKAccount instance serves every test, so setup initialises it again before each
     * one.
     */
    private final SDKAccount sdk = SDKAccount.getInstance();
    /** What the bridge callback received, as "name code". */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<JSONObject> json = new CopyOnWriteArrayList<>();
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        StubServer.reset();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        sdk.bridgeDoInit(game, "{\"gameVersion\":\"2.5\"}", (name, resp) -> {
            try {
                JSONObject o = new JSONObject(resp);
                json.add(o);
                got.add(name + " " + o.getString("code"));
            } catch (Exception e) {
                // An answer that does not parse, or has no code, fails the test inside the
                // callback instead of being lost.
                throw new AssertionError(resp, e);
            }
        });
        // Init answers once with code 0; later assertions count from this first entry.
        Demo.waitFor(() -> got.size() == 1);
        assertEquals("InitCallback 0", got.get(0));
    }

    /** The game version the data reports carry, as read from an error report. */
    private String reportedGameVersion() throws Exception {
        // The index of the report this call adds; reading at n rather than the last entry keeps a
        // later report from being picked up.
        int n = StubServer.reports("excepter").size();
        sdk.logError("E", "r", "s");
        Demo.waitFor(() -> StubServer.reports("excepter").size() > n);
        return StubServer.reports("excepter").get(n).get("gv");
    }

    @Test
    public void payLoginAndLogoutAnswerThroughTheBridgeCallback() throws Exception {
        assertEquals("2.5", reportedGameVersion());

        // An empty SDKPayInfo is answered through the callback with code 11001, not with success.
        sdk.doPay(game, new SDKPayInfo());
        Demo.waitFor(() -> got.size() == 2);
        assertEquals("PayCallback 11001", got.get(1));

        // Registers the account first, so the password login below succeeds and answers with code
        // 0.
        Demo.register("13800000018", "pass1234");
        sdk.doLogin(game);
        FYNativePageActivity page = Demo.next(FYNativePageActivity.class);
        Demo.<EditText>view(page, "account_num_input").setText("13800000018");
        Demo.<EditText>view(page, "pwd_num_input").setText("pass1234");
        Demo.click(page, "fywelLoginButton");
        Demo.waitFor(() -> got.size() == 3);
        assertEquals("LoginCallback 0", got.get(2));
        // the data map arrives as JSON text (FYJsonUtil.mapToJsonString)
        assertEquals("13800000018", new JSONObject(json.get(2).getString("data")).getString("username"));

        sdk.doLogout(game);
        Demo.waitFor(() -> got.size() == 4);
        assertEquals("LogoutCallback 0", got.get(3));
    }

    @Test
    public void callFuncRunsInitByNameAndIgnoresUnknownNames() throws Exception {
        // bridgeCallFunc returns an empty string, and doInit by name answers InitCallback again
        // and changes the reported version to 3.1.
        assertEquals("", sdk.bridgeCallFunc(game, "doInit", "{\"gameVersion\":\"3.1\"}"));
        Demo.waitFor(() -> got.size() == 2);
        assertEquals("InitCallback 0", got.get(1));
        assertEquals("3.1", reportedGameVersion());

        // An unknown name also returns an empty string, adds no callback and leaves the reported
        // version at 3.1.
        assertEquals("", sdk.bridgeCallFunc(game, "doFly", "{\"gameVersion\":\"9.9\"}"));
        // Runs pending main-looper tasks, so a posted callback would already be counted by the
        // next assertion.
        Demo.idle();
        assertEquals(2, got.size());
        assertEquals("3.1", reportedGameVersion());
    }
}
