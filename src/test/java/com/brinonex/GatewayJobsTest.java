/*
 * Exercises the SDK's long connection under Robolectric. Before each test the AccountMgr and
 * TcpManager singletons are nulled and the account API is initialised against a local LdServer,
 * whose gatewayPort tells the client where to connect. Tests register and log in fresh users and
 * start the keep-alive with listeners that append to heard. They judge connects, refusals, pushes
 * and the periodic check by the gateway tokens the server issued and the connections the gateway
 * holds open. The server and gateway live for the whole class, and each test closes its connection
 * afterwards.
 */
package com.brinonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.InitInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.LdGateway;
import standin.LdServer;

/** The gateway jobs: after a login against the stand-in server, the long connection to the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    private static LdServer srv;
    private static LdGateway gw;
    /**
     * Keeps the usernames registered on the shared server unique.
     */
    private static int count;
    private final AccountApiImpl api = AccountApiImpl.getInstance();
    /** What the listeners heard: "online", "offline", or the PushMsgEvent. */
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    private final PushMsgEventListener push = heard::add;
    private final OnlineEventListener online = new OnlineEventListener() {
        @Override
        public void onlineEvent(OnlineEvent event) {
            heard.add("online");
        }

        @Override
        public void outlineEvent(OnlineEvent event) {
            heard.add("offline");
        }
    };

    @Before
    public void initAgainstStandIns() throws Exception {
        // Nulling both singletons means no connection or periodic check from an earlier test
        // carries into this one.
        for (Class<?> c : new Class<?>[]{AccountMgr.class, TcpManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        if (srv == null) {
            srv = LdServer.start();
            gw = LdGateway.start(srv);
        }
        // Set before init so that init's request reaches srv.
        ApiConfig.getInstance().setHostUrl(srv.url());
        InitInfo info = new InitInfo();
        info.appSecret = "secret";
        AtomicInteger code = new AtomicInteger();
        api.init(RuntimeEnvironment.getApplication(), info, (c, m) -> code.set(c));
        until(() -> code.get() == 1000);
    }

    @After
    public void close() {
        // Closes the long connection so the gateway holds no socket from this test when the next
        // one starts.
        TcpManager.getInstance().closeTcp();
    }

    @AfterClass
    public static void stop() throws Exception {
        gw.stop();
        srv.stop();
    }

    private static void until(BooleanSupplier done) {
        // Polls for up to ten seconds and idles the main looper every 5 ms, because the SDK's
        // timers and callbacks run there while network answers arrive on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Registers and logs in a new user; its uid. */
    private String login() {
        AccountInfo a = new AccountInfo();
        a.userName = "gateway" + (++count) + "x";
        a.password = a.confirmNewPwd = "pass1234";
        AtomicInteger code = new AtomicInteger();
        api.accountReg(a, (c, m) -> code.set(c));
        until(() -> code.get() == 1000);
        // Reset so the wait is for the login's own 1000, not the registration's.
        code.set(0);
        api.accountLogin(a.userName, a.password, (c, m, s) -> code.set(c));
        until(() -> code.get() == 1000);
        return srv.user(a.userName).uid;
    }

    /** Logs in and starts the long connection; the uid the gateway confirmed. */
    private String connected() {
        String uid = login();
        api.startKeepAlive(push, online);
        // confirmed lists the uids whose connect the gateway accepted.
        until(() -> gw.confirmed().contains(uid));
        return uid;
    }

    @Test
    public void connectRefusedTokenIsDroppedAndFetchedAgain() throws Exception {
        LdServer otherServer = LdServer.start();
        LdGateway other = LdGateway.start(otherServer); // it did not issue srv's tokens
        try {
            // srv issues the tokens, but the client connects to other, which refuses them.
            srv.gatewayPort = other.port();
            String uid = login();
            api.startKeepAlive(push, online);
            until(() -> other.refused.size() == 1);
            until(() -> other.openCount() == 0); // the client closed on the refusal
            // The count so far, so that one more token fetched after the refusal can be seen.
            int issued = srv.gatewayTokens.size();
            srv.gatewayPort = gw.port();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the periodic check's longest wait
            until(() -> gw.confirmed().contains(uid));
            // Exactly one new token: the refused token was dropped and a fresh one fetched.
            assertEquals(issued + 1, srv.gatewayTokens.size());
        } finally {
            other.stop();
            otherServer.stop();
        }
    }

    @Test
    public void offlineAndOnlineEventsReachTheListener() {
        String uid = connected();
        // sendOnline returns how many connections got the event; status 0 reaches outlineEvent and
        // 1 reaches onlineEvent, in send order.
        assertEquals(1, gw.sendOnline(uid, 0));
        until(() -> heard.size() == 1);
        assertEquals(1, gw.sendOnline(uid, 1));
        until(() -> heard.size() == 2);
        assertEquals(List.of("offline", "online"), heard);
    }

    @Test
    public void pushMessageReachesTheListener() {
        String uid = connected();
        // Each field and the type 2 come through unchanged in the listener's MsgBody.
        assertEquals(1, gw.sendPush(uid, "停服公告", "今晚维护", "http://img.example/a.png", "http://www.example/n", 2));
        until(() -> heard.size() == 1);
        PushMsgEvent.MsgBody body = ((PushMsgEvent) heard.get(0)).getMsgbody();
        assertEquals("停服公告", body.getTitle());
        assertEquals("今晚维护", body.getContent());
        assertEquals("http://img.example/a.png", body.getImgurl());
        assertEquals("http://www.example/n", body.getLinkurl());
        assertEquals(2, body.getType());
    }

    @Test
    public void logoutClosesTheConnectionAndStopsTheCheck() throws Exception {
        String uid = connected();
        // The logout closes the connection, after which the gateway drops the uid.
        api.logoutPage(2);
        until(() -> !gw.confirmed().contains(uid));
        int issued = srv.gatewayTokens.size();
        login(); // a left-over check would now fetch the gateway again and connect
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        // No token was fetched despite a new login and 61 seconds of looper time, so the check
        // ended with the logout.
        assertEquals(issued, srv.gatewayTokens.size());
        assertEquals(0, gw.openCount());
    }

    @Test
    public void closeBeforeTheGatewayAnswersStaysClosed() throws Exception {
        login();
        int issued = srv.gatewayTokens.size();
        api.startKeepAlive(push, online);
        TcpManager.getInstance().closeTcp(); // the keepAlive answer reaches the client after this
        // The token is still fetched after the close.
        until(() -> srv.gatewayTokens.size() == issued + 1);
        settle();
        // The late answer opened no connection.
        assertEquals(0, gw.openCount());
    }

    @Test
    public void secondStartWhileNotConnectedAddsNoSecondCheck() throws Exception {
        // Binding port 0 and then closing the socket yields a local port with nothing listening on
        // it.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        srv.gatewayPort = closed.getLocalPort();
        closed.close(); // nothing listens there, so the client never connects
        try {
            login();
            int issued = srv.gatewayTokens.size();
            TcpManager.getInstance().initTcp();
            TcpManager.getInstance().initTcp();
            until(() -> srv.gatewayTokens.size() == issued + 2); // each start fetches the gateway once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59999)); // one check fires once: it waits 30 s to 60 s
            until(() -> srv.gatewayTokens.size() >= issued + 3);
            settle();
            // Exactly three fetches, two for the starts and one for a single firing, so the second
            // start added no second check.
            assertEquals(issued + 3, srv.gatewayTokens.size());
        } finally {
            srv.gatewayPort = gw.port();
        }
    }

    /** Lets late answers and connects arrive. */
    private static void settle() throws InterruptedException {
        // About a second of idling with no condition, giving late events time to show up before
        // the test asserts that nothing more happened.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
