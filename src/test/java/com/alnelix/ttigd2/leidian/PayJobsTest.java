/*
 * Drives the pay flow under Robolectric from the game's pay call to the charge screen and back to
 * the game's JS. Each test boots AppActivity and initialises the SDK against a local LdServer,
 * logs in a new quick account and enters the game, then calls LeidianPay or the sub-game's sdkPay.
 * It then follows the started ChargeActivity, its WebView and the PayWebViewJs bridge, and reads
 * the results back from the scripts that Cocos2dxJavascriptJavaBridge recorded. The server, the
 * user counter and the SDK singletons are static, so every test must call start first: it nulls
 * the singletons so that init runs afresh, while the one server lives until stop runs after the
 * class.
 */
package com.alnelix.ttigd2.leidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ld.sdk.ChargeActivity;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.NewUserCenter;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.ui.dlg.ActionDialog;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.ui.PayWebViewJs;
import com.ld.sdk.common.util.ResourceUtil;
import com.pririfen.GameActivity;
import com.pririfen.by.ByHost;
import com.pririfen.by.PayContainerActivity;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.LdServer;
import standin.PayRoutes;
import start.AppRun;

/** The game's pay jobs from LeidianPay (and the sub-game's pay broadcast) to the LD charge screen and back to JS. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Prefix of every pay-result script the bridge records; results() strips it and the last three
     * characters to leave the escaped JSON.
     */
    private static final String PAY_CB = "window.__leidian_app_pay_callback__(\"";
    /**
     * Shared by all tests and started by the first call to start; its init data and orders persist
     * between tests, so a test that sets ispaylimit removes it when it ends.
     */
    private static LdServer srv;
    /**
     * Numbers the quick accounts (payer1, payer2, and so on) so that no login reuses a username
     * already on the shared server.
     */
    private static int users;
    private AppActivity app;
    /**
     * Username of the account loginAndEnterGame created last, used to look that user up on the
     * server.
     */
    private String user;

    /** The app up, the SDK initialised against the stand-in (with ispaylimit when asked), nobody logged in. */
    private void start(boolean payLimit) throws Exception {
        // Only the first test starts the server; later tests reuse it together with the users and
        // orders it has recorded.
        if (srv == null) {
            srv = LdServer.start();
            srv.appSecret = "secret";
        }
        set(AccountMgr.class, "instance", null);
        set(LdSdkManger.class, "instance", null);
        // Cleared first so that a limit left by an earlier test cannot leak in; init reads this
        // data, so it has to be set before the init call.
        srv.initData.remove("ispaylimit");
        if (payLimit) {
            srv.initData.put("ispaylimit", 1);
        }
        // Drops earlier tests' scripts so that results() sees only this test's callbacks.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppRun.pointSdkAt(srv); // as the start does
        // Init answers asynchronously; await runs the main looper until onSuccess sets the flag.
        // onFail is ignored, so a failed init shows up only as await's failed assert after about
        // five seconds.
        AtomicBoolean ok = new AtomicBoolean();
        LdSdkManger.getInstance().init(app, "secret", new InitCallBack() {
            @Override public void onSuccess() { ok.set(true); }
            @Override public void onFail(String msg) {}
        });
        await(ok::get);
    }

    /** Logged in (AccountApiImpl, a new account with no ID card) and in game as JS does it. */
    private void loginAndEnterGame() {
        LoginInfo quick = new LoginInfo();
        quick.loginmode = "quick";
        quick.username = user = "payer" + (++users);
        quick.password = "pass1234";
        AtomicInteger code = new AtomicInteger();
        // Code 1000 is the success the test requires; await waits for any non-zero code, so a
        // failure is reported with its actual code rather than as a timeout.
        AccountApiImpl.getInstance().login(quick, (c, m, s) -> code.set(c));
        await(() -> code.get() != 0);
        assertEquals(1000, code.get());
        // enterGame is the call JS makes to report the role; the server records the role
        // asynchronously, so the next line waits until this user has at least one.
        LeidianLogin.enterGame("{\"serverId\":\"3\",\"serverName\":\"s3\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"roleType\":\"1\",\"level\":\"9\",\"money\":\"0\"}");
        await(() -> !srv.user(user).roles.isEmpty());
    }

    /**
     * Writes a static field by reflection; used to null SDK singletons so that getInstance builds
     * fresh ones, and to reset the click timer.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The user's tap, well apart from the last one (the SDK drops a pay within 500 ms of another). */
    private static void tap() throws Exception {
        set(Utils.class, "lastClickTime", 0L);
    }

    /** LeidianPay.pay as the game's JS calls it. */
    private static void pay(String json) throws Exception {
        // Resetting before every pay means that two pays in one test are never dropped as a double
        // tap.
        tap();
        LeidianPay.pay(json);
    }

    /**
     * Builds LeidianPay's JSON with all four keys; order("g1", 6) gives price 6, which the tests
     * expect to reach the server as amount "600".
     */
    private static String order(String order, int price) {
        return "{\"order\":\"" + order + "\",\"price\":" + price + ",\"productName\":\"钻石\",\"productDesc\":\"60钻石\"}";
    }

    /** The charge screen the SDK started, built; its pay web view once the order's page is loaded in it. */
    private static ActivityController<ChargeActivity> charge() {
        // Takes the next intent from the application's queue of started activities and consumes
        // it, so a later call sees the following intent or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, and that is where it begins
        // loading the order page.
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup();
    }

    private static WebView page(ActivityController<ChargeActivity> charge) {
        // Relies on this layout: the content view's first child is a frame, and that frame's first
        // child is the WebView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) charge.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        // Also stops waiting when the screen finishes, because a refused order closes the activity
        // without loading a page; callers check which of the two happened.
        await(() -> shadowOf(web).getLastLoadedUrl() != null || charge.get().isFinishing());
        return web;
    }

    private static PayWebViewJs js(WebView web) {
        // The object the screen registered under the name AndroidSdk, called directly here in
        // place of the page's JS.
        return (PayWebViewJs) shadowOf(web).getJavascriptInterface("AndroidSdk");
    }

    /** The stand-in page's "paid" button: it asks /pay/query and reports what it says. */
    private static void pressPaid(WebView web) throws Exception {
        // Changes /pay/page to /pay/query and keeps the orderId, so ".../pay/page?orderId=X"
        // becomes ".../pay/query?orderId=X", then reads the order's state from the server's data
        // object.
        JSONObject r = new JSONObject(get(shadowOf(web).getLastLoadedUrl().replace("/pay/page", "/pay/query"))).getJSONObject("data");
        if (r.getString("status").equals("paid")) {
            js(web).paySuccess(r.toString());
        } else {
            js(web).payFail(r.getString("message"));
        }
    }

    private static String get(String url) throws Exception {
        // A plain blocking HTTP GET whose body is decoded as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Every pay result the game's JS got, in order. */
    private static List<JSONObject> results() throws Exception {
        // Runs pending main-looper tasks first so that callbacks posted there are recorded before
        // the scan.
        ShadowLooper.idleMainLooper();
        List<JSONObject> out = new ArrayList<>();
        for (String s : Cocos2dxJavascriptJavaBridge.scripts) {
            if (s.startsWith(PAY_CB)) {
                // Unescapes \" first and then \\, which turns the script's string literal back
                // into the JSON the SDK passed.
                out.add(new JSONObject(s.substring(PAY_CB.length(), s.length() - 3).replace("\\\"", "\"").replace("\\\\", "\\")));
            }
        }
        return out;
    }

    private static JSONObject onlyResult() throws Exception {
        // Requires exactly one result, so a duplicate callback fails the test.
        assertEquals(1, results().size());
        return results().get(0);
    }

    /** Fills in and sends the real-name dialog the SDK shows, a while after the pay request. */
    private void verifyRealName(String card) throws Exception {
        // The dialog appears only after a server round trip, so the wait lasts until the latest
        // dialog is showing and has the submit button, which sets it apart from other dialogs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id("ld_login_account_verify_submit")) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(id("ld_login_account_verify_name"))).setText("张三");
        ((EditText) d.findViewById(id("ld_login_account_verify_id_card"))).setText(card);
        // The submit goes through the same click timer, so the timer is reset first.
        tap();
        d.findViewById(id("ld_login_account_verify_submit")).performClick();
        await(() -> !d.isShowing());
    }

    private int id(String name) {
        // Resolves the SDK's view ids by name at run time against the app.
        return ResourceUtil.getIdentifier2(app, "id", name);
    }

    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // all, because server answers arrive on other threads; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @AfterClass
    public static void stop() {
        // Nulling the field makes a later start create a new server.
        srv.stop();
        srv = null;
    }

    @Test
    public void payOpensTheChargeScreenAtPriceTimes100AndTheCancelReachesJs() throws Exception {
        start(false);
        loginAndEnterGame();
        pay(order("g1", 6));
        ActivityController<ChargeActivity> charge = charge();
        WebView web = page(charge);
        // Price 6 from the game reaches the server as amount 600, and the page gets the same
        // amount through getPayInfo, with the server's orderId as appOrderId.
        PayRoutes.Order o = srv.pay.byAppOrder("g1");
        assertEquals("600", o.form.get("amount"));
        assertEquals(srv.url() + "/pay/page?orderId=" + o.orderId, shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("AndroidSdk.getPayInfo()"));
        JSONObject info = new JSONObject(js(web).getPayInfo());
        assertEquals("600", info.getString("amount"));
        assertEquals(o.orderId, info.getString("appOrderId"));

        js(web).wxPay(srv.url() + "/pay/wx?orderId=" + o.orderId, shadowOf(web).getLastLoadedUrl()); // no WeChat here
        // The toast is posted to the main looper, so the looper runs before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        js(web).aliPay("out_trade_no=" + o.orderId); // the Alipay stand-in: the user left without paying
        // The Alipay cancel is handed back to the page through evaluateJavascript and leaves the
        // charge screen open; the screen closes only on the payCancel that follows.
        await(() -> "javascript:WEBSDK.aliPayCancel()".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertFalse(charge.get().isFinishing());

        js(web).payCancel();
        assertTrue(charge.get().isFinishing());
        // The single result is marked cancel and carries the game's order number g1, not the
        // server's orderId.
        JSONObject r = onlyResult();
        assertFalse(r.getBoolean("isSuccess"));
        assertTrue(r.getBoolean("isCancel"));
        assertEquals("g1", r.getString("orderNo"));
        assertFalse(o.paid);
        charge.destroy();
    }

    @Test
    public void anUnpaidOrderReportedPaidFailsWithTheMessage() throws Exception {
        start(false);
        loginAndEnterGame();
        pay(order("g2", 6));
        ActivityController<ChargeActivity> charge = charge();
        // The server's query reports the order unpaid, so pressPaid takes the payFail branch and
        // that message reaches JS with isSuccess false.
        pressPaid(page(charge));
        JSONObject r = onlyResult();
        assertFalse(r.getBoolean("isSuccess"));
        assertEquals("订单未支付", r.getString("message"));
        assertEquals("g2", r.getString("orderNo"));
        charge.destroy();
    }

    @Test
    public void anOrderTheTestMarksPaidSucceeds() throws Exception {
        start(false);
        loginAndEnterGame();
        pay(order("g3", 6));
        ActivityController<ChargeActivity> charge = charge();
        WebView web = page(charge);
        // Marking the order paid before the query makes pressPaid take the paySuccess branch.
        srv.pay.markPaid(srv.pay.byAppOrder("g3").orderId);
        pressPaid(web);
        JSONObject r = onlyResult();
        assertTrue(r.getBoolean("isSuccess"));
        assertEquals("g3", r.getString("orderNo"));
        charge.destroy();
    }

    @Test
    public void aJsonMissingAKeySendsNothingAndCallsBack() throws Exception {
        start(false);
        loginAndEnterGame();
        AtomicInteger calls = new AtomicInteger();
        // The JSON lacks productDesc, so payToYJBY runs its callback once, starts no screen, sends
        // no result to JS and creates no server order.
        LeidianPay.payToYJBY("{\"order\":\"g4\",\"price\":6,\"productName\":\"钻石\"}", app, calls::incrementAndGet);
        assertEquals(1, calls.get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(results().isEmpty());
        assertNull(srv.pay.byAppOrder("g4"));
    }

    @Test
    public void payBeforeLoginShowsPayFailedWhichReportsPayFail() throws Exception {
        start(false);
        // With nobody logged in, the SDK shows an ActionDialog instead of starting the charge
        // screen.
        pay(order("g5", 6));
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", dialog.titleView.getText().toString());
        assertEquals("请先登录", dialog.contentView.getText().toString());
        // The result reaches JS only when the dialog's button is clicked.
        dialog.actionView.performClick();
        JSONObject r = onlyResult();
        assertFalse(r.getBoolean("isSuccess"));
        assertEquals("请先登录", r.getString("message"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void realNameGateAsksForTheIdCardThenPays() throws Exception {
        // ispaylimit in the init data makes pay ask for a real name before any charge screen
        // starts.
        start(true);
        loginAndEnterGame();
        pay(order("g6", 6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Once the card is stored on the server, the pay goes on without another call and starts
        // the charge screen.
        verifyRealName("11010519491231002X");
        assertEquals("11010519491231002X", srv.user(user).cardID);
        ActivityController<ChargeActivity> charge = charge();
        page(charge);
        assertEquals("600", srv.pay.byAppOrder("g6").form.get("amount"));
        charge.destroy();
        // Removed from the shared init data so that the next test's init does not see it.
        srv.initData.remove("ispaylimit");
    }

    /** Lua's sdkPay in the sub-game, through the host's receiver and PayContainerActivity, to the charge screen and JS. */
    @Test
    public void subGamePayOpensTheChargeScreenThroughPayContainer() throws Exception {
        start(false);
        loginAndEnterGame();
        // startBy queues GameActivity, which is built before sdkPay so that the sub-game has a
        // running activity.
        assertTrue(ByHost.startBy("{\"openuid\":\"u1\",\"token\":\"t1\"}"));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(GameActivity.class, launch).setup();

        tap();
        // Semicolon-separated key=value pairs; price 6 again becomes amount 600. The pay reaches
        // the host through the looper, and the host starts PayContainerActivity.
        GameActivity.sdkPay("orderid=s1;price=6;ware_name=gems;notify_url=http://notify.example/n;html_str=sig");
        ShadowLooper.idleMainLooper();
        Intent container = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayContainerActivity.class.getName(), container.getComponent().getClassName());
        // Building the container is what starts the charge screen taken next.
        Activity box = Robolectric.buildActivity(PayContainerActivity.class, container).setup().get();
        ActivityController<ChargeActivity> charge = charge();
        assertEquals("600", srv.pay.byAppOrder("s1").form.get("amount"));
        js(page(charge)).payCancel();
        // Cancelling on the charge screen also finishes the container.
        assertTrue(box.isFinishing());
        JSONObject r = onlyResult();
        assertTrue(r.getBoolean("isCancel"));
        assertEquals("s1", r.getString("orderNo"));
        charge.destroy();

        // Cleared so that only this pay's log lines are counted.
        ShadowLog.clear();
        GameActivity.sdkPay("orderid=s2;price=6;ware_name=gems"); // no notify_url nor html_str
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Without those keys the host's handler starts nothing and logs exactly one error.
        assertEquals(1, ShadowLog.getLogsForTag("ByHostEventHandler").stream().filter(l -> l.type == android.util.Log.ERROR).count());
    }

    @Test
    public void hostPayResultReachesTheSubGamesLuaCallback() throws Exception {
        start(false);
        // Given empty JSON, startBy still launches GameActivity, and no login is needed for a
        // result to pass through.
        ByHost.startBy("{}");
        Robolectric.buildActivity(GameActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        UnityPlayer.messages.clear();
        // Registers Lua function id 11; the host's payResult broadcast then arrives as one
        // JavaCallLuaFunction message whose func_id is 11 and whose args is the result string.
        GameActivity.setSdkPayCallback(11);
        ByHost.sendBrocastToEmbed("payResult", "{\"isSuccess\":true,\"orderNo\":\"s1\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("global_main_object|JavaCallLuaFunction|" + new JSONObject().put("func_id", 11)
                .put("args", "{\"isSuccess\":true,\"orderNo\":\"s1\"}"), UnityPlayer.messages.get(0));
        assertEquals(1, UnityPlayer.messages.size());
    }

    // The rules the jobs rest on.

    @Test
    public void payInputChecksShowPayFailedWithTheirMessage() throws Exception {
        start(false);
        loginAndEnterGame();
        // An empty order number gives the parameter error, and prices 0 and -1 both give the
        // amount error, so zero is rejected as well as negatives.
        String[][] cases = {{order("", 6), "支付参数错误！"}, {order("g7", 0), "支付金额错误"}, {order("g8", -1), "支付金额错误"}};
        for (String[] c : cases) {
            pay(c[0]);
            ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
            assertEquals(c[1], dialog.contentView.getText().toString());
            // Each dialog's button sends its own result, so the list grows by one per case and its
            // last entry carries that case's message.
            dialog.actionView.performClick();
            List<JSONObject> all = results();
            assertEquals(c[1], all.get(all.size() - 1).getString("message"));
        }
        assertEquals(3, results().size());
        // None of the three bad inputs started the charge screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void chargeScreenWithNoChargeParametersCloses() throws Exception {
        start(false);
        set(PayApiImpl.class, "instance", null);
        ActivityController<ChargeActivity> charge = Robolectric.buildActivity(ChargeActivity.class).setup();
        assertTrue(charge.get().isFinishing());
        charge.destroy();
    }

    /** Order states -2 (a game order taken) and -3 (a verified minor over the limit) end in the failures the code names. */
    @Test
    public void refusedOrdersFailWithTheirMessages() throws Exception {
        start(false);
        loginAndEnterGame();
        pay(order("g9", 6));
        ActivityController<ChargeActivity> first = charge();
        js(page(first)).payCancel();
        first.destroy();
        // Reuses the order number g9 after its cancel; the server refuses the second order, and
        // the screen finishes without showing a page.
        pay(order("g9", 6));
        ActivityController<ChargeActivity> again = charge();
        page(again);
        assertTrue(again.get().isFinishing());
        // Index 1 because index 0 holds the first pay's cancel.
        assertEquals("创建订单失败", results().get(1).getString("message"));
        again.destroy();

        AccountInfo minor = new AccountInfo();
        minor.realName = "李四";
        minor.card = "110105201501010017";
        AtomicInteger code = new AtomicInteger();
        // Stores an ID card for a minor on this account, so the next, larger pay of price 60
        // (amount 6000) is refused.
        AccountApiImpl.getInstance().verifyIdCard(minor, (c, m) -> code.set(c));
        await(() -> code.get() != 0);
        pay(order("g10", 60));
        ActivityController<ChargeActivity> minorCharge = charge();
        page(minorCharge);
        assertTrue(minorCharge.get().isFinishing());
        // Index 2 follows the two g9 results; the message contains 青少年防沉迷.
        assertTrue(results().get(2).getString("message").contains("青少年防沉迷"));
        assertFalse(results().get(2).getBoolean("isSuccess"));
        minorCharge.destroy();
    }

    /** PayResultListener's codes 3 (the page's user centre) and -4 (the pay server asks for a real name). */
    @Test
    public void userCentreCancelsOnceAndRealNameRefusalVerifiesThenPaysAgain() throws Exception {
        start(false);
        loginAndEnterGame();
        pay(order("g11", 6));
        ActivityController<ChargeActivity> charge = charge();
        // jumpUserCenter closes the screen, sends one cancel result and then shows the
        // NewUserCenter dialog.
        js(page(charge)).jumpUserCenter("coupon");
        assertTrue(charge.get().isFinishing());
        JSONObject r = onlyResult();
        assertTrue(r.getBoolean("isCancel"));
        await(() -> ShadowDialog.getLatestDialog() instanceof NewUserCenter && ShadowDialog.getLatestDialog().isShowing());
        charge.destroy();

        srv.initData.put("ispaylimit", 1); // the pay server asks for it; the SDK's init did not
        pay(order("g12", 6));
        ActivityController<ChargeActivity> refused = charge();
        // The server refuses the order for lack of a real name: the screen closes, no order is
        // recorded, and the real-name dialog follows instead of a result.
        page(refused);
        assertTrue(refused.get().isFinishing());
        assertNull(srv.pay.byAppOrder("g12"));
        refused.destroy();
        verifyRealName("11010519491231002X");
        // After verification the SDK retries the pay without another call, and this time the order
        // is created.
        ActivityController<ChargeActivity> retry = charge();
        page(retry);
        assertEquals("600", srv.pay.byAppOrder("g12").form.get("amount"));
        // Still only the user-centre cancel, so neither the refused attempt nor the retry sent
        // anything to JS.
        assertEquals(1, results().size());
        retry.destroy();
        srv.initData.remove("ispaylimit");
    }
}
