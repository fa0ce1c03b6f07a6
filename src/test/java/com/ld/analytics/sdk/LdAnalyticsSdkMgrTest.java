/*
 * Runs LdAnalyticsSdkMgr under Robolectric against a local JDK HttpServer whose AnalyticsRoutes
 * record config requests and uploaded events. Before each test the SDK's config and upload URLs
 * are pointed at that server, the event config is seeded, the singleton is cleared by reflection
 * and initSdk is called, so every test sees a first init. The SDK fetches and uploads off the test
 * thread, so the tests poll what the routes recorded.
 */
package com.ld.analytics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AnalyticsRoutes;

@RunWith(RobolectricTestRunner.class)
public class LdAnalyticsSdkMgrTest {
    private HttpServer server;
    private AnalyticsRoutes routes;

    @Before
    public void startSdkAgainstStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        routes = AnalyticsRoutes.register(server);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both static URLs are set before initSdk, so its very first requests reach the local
        // server.
        LdApiManager.CONFIG_URL = base;
        LdAnalyticsSdkMgr.SA_SERVER_URL = base + AnalyticsRoutes.UPLOAD_PATH;
        // Only these two events are configured; once the config has loaded, any other key, such as
        // "not_configured", is not reported.
        routes.eventConfig.put("app_active", List.of("active_source"));
        routes.eventConfig.put("level_up", List.of());

        AnalyticsInitInfo info = new AnalyticsInitInfo();
        info.gameId = "1001";
        info.channelId = "2";
        info.sunChannelId = "3";
        // With the static instance cleared, getInstance builds a new manager; otherwise initSdk
        // would run on the one the previous test left behind.
        Field instance = LdAnalyticsSdkMgr.class.getDeclaredField("instance"); // a fresh process's
        instance.setAccessible(true);
        instance.set(null, null);
        LdAnalyticsSdkMgr.getInstance().initSdk(RuntimeEnvironment.getApplication(), info);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void initSdkFetchesEventConfigAndReportsAppActive() throws Exception {
        // isReportData turns false for an unconfigured key only after the config answer has
        // arrived, so this wait proves the fetch completed; the request carried game id "1001"
        // from the init info.
        await(() -> !LdApiManager.getInstance().isReportData("not_configured"));
        assertEquals(List.of("1001"), routes.configRequests);
        assertTrue(LdApiManager.getInstance().isReportData("level_up"));

        await(() -> !routes.events.isEmpty());
        JsonObject active = routes.events.get(0);
        assertEquals("app_active", active.get("event").getAsString());
        // The test never supplies this property, so the SDK sets it by itself when it reports
        // app_active on init.
        assertEquals("桌面图标启动", active.getAsJsonObject("properties").get("active_source").getAsString());
    }

    @Test
    public void reportedEventsAreUploadedAndAnEmptyKeyIsOnlyLogged() throws Exception {
        LdAnalyticsSdkMgr mgr = LdAnalyticsSdkMgr.getInstance();
        // An empty key uploads nothing; it only logs "KEY IS NULL" under the LdAnalyticsSDK tag,
        // which the last assertion checks.
        mgr.onReportedData("");
        mgr.onReportedData("level_up");
        mgr.onReportedData("pay", new JSONObject().put("amount", 6));

        await(() -> eventNames().contains("pay"));
        // The app_active from init comes first and the empty key left no entry, so exactly these
        // three names arrive, in call order.
        assertEquals(List.of("app_active", "level_up", "pay"), eventNames());
        assertEquals(6, routes.events.get(2).getAsJsonObject("properties").get("amount").getAsInt());
        assertTrue(ShadowLog.getLogsForTag("LdAnalyticsSDK").stream().anyMatch(l -> l.msg.equals("KEY IS NULL")));
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        routes.events.forEach(e -> names.add(e.get("event").getAsString()));
        return names;
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, then checks once more, so a success on the last
     * round still passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
