/*
 * Tests that SDKAccount's data calls send reports to StubServer's data host, which returns each
 * one by action as a map of its parameters. Setup starts the demo game and then resets the server,
 * so reports sent at startup are not counted. The reports helper waits for at least n reports of
 * an action and then asserts exactly n; this is how the tests show that repeated calls are sent
 * once. A refused send stays in DataStorage until a later send delivers it.
 */
package com.obdavex.youli.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calrotor.tinyfatter.Demo;
import com.calrotor.tinyfatter.MainActivity;
import com.obdavex.stub.StubServer;
import com.obdavex.youli.android.api.ConnectionQueue;
import com.obdavex.youli.android.api.DataStorage;
import com.obdavex.youli.android.api.FYData;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's data reports, as a game calls them after init, reaching the stand-in's data host. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private MainActivity game;
    private final SDKAccount sdk = SDKAccount.getInstance();

    @Before
    public void startGame() throws Exception {
        game = Demo.start();
        StubServer.reset();
    }

    /**
     * Tests pass null for the fields a call under test does not use.
     */
    private static SDKDataInfo info(String sid, String pid, String uid, String name, String gv) {
        SDKDataInfo i = new SDKDataInfo();
        i.setServerId(sid);
        i.setRoleId(pid);
        i.setUserId(uid);
        i.setUserName(name);
        i.setGameVersion(gv);
        return i;
    }

    /** Waits for n reports of the action; the queue sends in order, so a duplicate would come before the last. */
    private static List<Map<String, String>> reports(String action, int n) throws InterruptedException {
        // Waits for at least n, not exactly n, so a duplicate that arrives with the last report
        // still fails the size check below.
        Demo.waitFor(() -> StubServer.reports(action).size() >= n);
        List<Map<String, String>> r = StubServer.reports(action);
        // The message includes the reports themselves, so a mismatch shows what actually arrived.
        assertEquals(action + " " + r, n, r.size());
        return r;
    }

    private static List<String> values(List<Map<String, String>> reports, String key) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : reports) l.add(r.get(key));
        return l;
    }

    /** An "event" report's keys and values, paired again. */
    private static Map<String, String> segmentation(Map<String, String> event) {
        // keys and values are comma-joined in the same order; for example keys "stage,boss" and
        // values "3,dragon" pair back to stage=3 and boss=dragon, and a comma inside a value would
        // unbalance the lengths checked next.
        String[] k = event.get("keys").split(","), v = event.get("values").split(",");
        assertEquals(k.length, v.length);
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < k.length; i++) m.put(k[i], v[i]);
        return m;
    }

    @Test
    public void activateOncePerInstallAndGameVersion() throws Exception {
        // Activation is sent once per game version: the repeated 1.0 sends nothing, so two reports
        // arrive, 1.0 then 2.0.
        sdk.activate(game, info(null, null, null, null, "1.0"));
        sdk.activate(game, info(null, null, null, null, "1.0"));
        sdk.activate(game, info(null, null, null, null, "2.0"));
        List<Map<String, String>> r = reports("activity", 2);
        assertEquals(Arrays.asList("1.0", "2.0"), values(r, "gv"));
        // common parameters; the stand-in records only correctly signed reports
        assertEquals("10010", r.get(0).get("app_id"));
        assertEquals("1001", r.get(0).get("channel_id"));
        // Device id, time and OS version vary from run to run, so only their presence is checked.
        assertNotNull(r.get(0).get("did"));
        assertNotNull(r.get(0).get("time"));
        assertNotNull(r.get(0).get("osv"));
    }

    @Test
    public void enterGameCreateUserCreateRoleUpdateRole() throws Exception {
        sdk.enterGame(info("s1", "p1", "u1", "Ann", null));
        // enterGame sends one login report with logout 0 and the server, role and user ids from
        // the info.
        Map<String, String> login = reports("login", 1).get(0);
        assertEquals(Arrays.asList("0", "s1", "p1", "u1"),
                Arrays.asList(login.get("logout"), login.get("sid"), login.get("pid"), login.get("uid")));

        // Identical createUser calls are sent once, and a different user u2 sends a second report.
        sdk.createUser(info("s1", "p1", "u1", "Ann", null));
        sdk.createUser(info("s1", "p1", "u1", "Ann", null));
        sdk.createUser(info("s1", "p2", "u2", "Bob", null));
        List<Map<String, String>> users = reports("user", 2);
        assertEquals(Arrays.asList("u1", "u2"), values(users, "uid"));
        assertEquals(Arrays.asList("Ann", "Bob"), values(users, "username"));

        // createRole is sent once per distinct role in the same way; updateRole takes only a level
        // and is reported against p1 on s1 with update 1 and level 7, while created roles carry 0
        // for both.
        sdk.createRole(info("s1", "p1", "u1", "Ann", null));
        sdk.createRole(info("s1", "p1", "u1", "Ann", null));
        sdk.createRole(info("s2", "p2", "u2", "Bob", null));
        sdk.updateRole("7");
        List<Map<String, String>> players = reports("player", 3);
        assertEquals(Arrays.asList("p1", "p2", "p1"), values(players, "pid"));
        assertEquals(Arrays.asList("s1", "s2", "s1"), values(players, "sid"));
        assertEquals(Arrays.asList("0", "0", "1"), values(players, "update"));
        assertEquals(Arrays.asList("0", "0", "7"), values(players, "level"));
    }

    @Test
    public void recordEventLogIapAndLogError() throws Exception {
        // Entering the game first gives the event reports a uid, checked as u1 below.
        sdk.enterGame(info("s1", "p1", "u1", "Ann", null));
        HashMap<String, String> map = new HashMap<>();
        map.put("stage", "3");
        map.put("boss", "dragon");
        sdk.recordEvent("stage_clear", map);
        // logIap goes out as an "event" report named iap, with the purchase fields as its keys and
        // values.
        sdk.logIap("o-1", "6.00", "CNY", "gems60");
        List<Map<String, String>> events = reports("event", 2);
        assertEquals("stage_clear", events.get(0).get("events"));
        assertEquals(map, segmentation(events.get(0)));
        assertEquals("u1", events.get(0).get("uid"));
        assertEquals("iap", events.get(1).get("events"));
        Map<String, String> iap = new HashMap<>();
        iap.put("order_id", "o-1");
        iap.put("amount", "6.00");
        iap.put("currency", "CNY");
        iap.put("product", "gems60");
        assertEquals(iap, segmentation(events.get(1)));

        sdk.logError("NullPointerException", "boss is null", "at Boss.hit(Boss.java:12)");
        Map<String, String> e = reports("excepter", 1).get(0);
        // gv and pid are not logError arguments; they come from the SDK's earlier state, pid from
        // the enterGame call above.
        assertEquals(Arrays.asList("NullPointerException", "boss is null", "at Boss.hit(Boss.java:12)", "1.0", "p1"),
                Arrays.asList(e.get("e_name"), e.get("e_reason"), e.get("e_stack"), e.get("gv"), e.get("pid")));
    }

    @Test
    public void aRefusedReportStaysQueuedAndGoesOutWithTheNextSend() throws Exception {
        // The server refuses the next report and counts this field down to 0.
        StubServer.refuseReports = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("n", "1");
        sdk.recordEvent("first", map);
        // Reads the queue's private future, so the wait ends only once the refused send has
        // finished, not merely been received.
        Field f = ConnectionQueue.class.getDeclaredField("connectionProcessorFuture");
        f.setAccessible(true);
        Demo.waitFor(() -> {
            try {
                Future<?> run = (Future<?>) f.get(FYData.getInstance().getConnectionQueue());
                return StubServer.refuseReports == 0 && run.isDone();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Nothing was recorded, yet the connection is still stored for a retry.
        assertTrue(StubServer.reports("event").isEmpty());
        assertTrue(new DataStorage(game).peekConnection().contains("events=first"));

        map.put("n", "2");
        // The next event starts a send that delivers the stored first report before second, in
        // queue order.
        sdk.recordEvent("second", map);
        assertEquals(Arrays.asList("first", "second"), values(reports("event", 2), "events"));
        // Storage empties only after the answer is read, so its emptying is waited for separately.
        Demo.waitFor(() -> new DataStorage(game).isEmptyConnections()); // removed once the answer is read
    }

    @Test
    public void loginStepsRecordEventLogin() throws Exception {
        // Registers the account and logs in through the demo; the last callback must be a login
        // success.
        Demo.register("13800000008", "pass1234");
        Demo.login("13800000008", "pass1234");
        assertEquals("loginCallback 0", Demo.calls.get(Demo.calls.size() - 1));
        List<Map<String, String>> events = reports("event", 2);
        // The login steps produce two event_login reports, with step 21 then step 22.
        assertEquals(Arrays.asList("event_login", "event_login"), values(events, "events"));
        assertEquals(Arrays.asList("step", "step"), values(events, "keys"));
        assertEquals(Arrays.asList("21", "22"), values(events, "values"));
    }
}
