/*
 * Drives the SDK after a login under Robolectric: the float ball, the user-centre and message web
 * windows with their JavaScript bridges, gateway offline and push events, downloads, the install
 * dialog and the update tip. An LdServer and an LdGateway start once for the class, and the
 * server's appSecret makes it check every request's sign. Each test calls startGame, which clears
 * the SDK singletons by reflection and boots AppActivity, and many then log a new user in. until
 * pumps the main looper while polling, because SDK callbacks are posted there. Dialogs live on a
 * LoginActivity page the SDK starts, so host() builds that activity before any dialog is looked
 * for.
 */
package com.ld.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnelix.ttigd2.leidian.LeidianApp;
import com.alnelix.ttigd2.leidian.LeidianLogin;
import com.brinonex.TcpManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;
import com.ld.sdk.account.ui.dlg.NoticeDialog;
import com.ld.sdk.account.ui.dlg.OfflineDialog;
import com.ld.sdk.account.ui.dlg.UpdateTipsDialog;
import com.ld.sdk.account.ui.dlg.WebViewDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.LdGateway;
import standin.LdServer;
import start.AppRun;

/** After a login the float ball, user centre and message window; gateway events; update and install. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginJobsTest {
    /**
     * Both servers are shared by every test; the gateway is given this server when it starts.
     */
    private static LdServer srv;
    private static LdGateway gw;
    /**
     * Keeps each user name unique, since the server lives for the whole class and keeps earlier
     * users.
     */
    private static int count;
    private ActivityController<AppActivity> game;

    @BeforeClass
    public static void startStandIns() {
        srv = LdServer.start();
        srv.appSecret = "secret"; // every request's sign is checked
        gw = LdGateway.start(srv);
    }

    @After
    public void closeConnection() throws Exception {
        // The gateway link is closed, so the next test's login opens a new connection.
        TcpManager.getInstance().closeTcp();
        reset(LeidianApp.class, "isInit", false); // the next run starts the game again
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        gw.stop();
        srv.stop();
    }

    /**
     * Each round checks first, then advances the Robolectric main-looper clock by 100 ms and
     * sleeps 10 ms of real time, so both posted main-thread work and background network threads
     * make progress.
     */
    private static void until(BooleanSupplier done) {
        boolean ok = false;
        for (int i = 0; i < 1000 && !(ok = done.getAsBoolean()); i++) { // the clock is Robolectric's: 100 s of it, 10 s real
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // ok holds the last check; asserting it makes a timeout fail the test instead of going on
        // with missing state.
        assertTrue("timed out", ok);
    }

    /**
     * Sets a static field by reflection, private or not; used to clear singleton instances and
     * flags.
     */
    private static void reset(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game starts and inits the SDK, its consent given at an earlier launch; static SDK state is reset first. */
    private void startGame() throws Exception {
        // Clearing these instances makes each getInstance build fresh state, so no login,
        // connection or host URL carries over from an earlier test.
        for (Class<?> c : new Class<?>[]{AccountMgr.class, TcpManager.class, LdSdkManger.class, UserAccountMgr.class, WXQQLoginMgr.class}) {
            reset(c, "instance", null);
        }
        ApiConfig.getInstance().setMsgHost(null); // init fills these from this server's answer
        ApiConfig.getInstance().setUserCenterUrl(null);
        AppRun.pointSdkAt(srv); // as the start does
        // setup runs create, start and resume, so the activity has a window for the float ball to
        // attach to.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Registers 1000 total, free and available blocks for the external cache directory, so
        // StatFs queries on it report room.
        ShadowStatFs.registerStats(game.get().getExternalCacheDir(), 1000, 1000, 1000); // the device's free space
        // isInit is cleared again after setup, so the initLeidianSDK call below runs its full
        // init.
        reset(LeidianApp.class, "isInit", false);
        // The static callback holds the activity it was made with; pointing it at this test's
        // activity keeps its work off an activity an earlier test destroyed.
        Field first = LeidianApp.userEmpowerCallback.getClass().getDeclaredField("activity");
        first.setAccessible(true);
        first.set(LeidianApp.userEmpowerCallback, game.get()); // as if LeidianApp were first loaded now
        // With consent already stored, init goes on without showing the agreement page.
        UserAccountMgr.getInstance().saveUserServiceAgreement(game.get(), true);
        LeidianApp.initLeidianSDK("secret");
        // Init finishes only after the server's answer arrives on another thread.
        until(() -> LdSdkManger.getInstance().isInit());
    }

    /** Starts the game and logs a new user in; the uid. */
    private String login() throws Exception {
        startGame();
        return signIn();
    }

    /** The game asks for a login, and a new user logs in as the login page does; the uid. */
    private String signIn() {
        // The game's login request comes first, so the SDK is in a login flow when the account
        // result is delivered.
        LeidianLogin.login();
        AccountInfo a = new AccountInfo();
        a.userName = "afterlogin" + (++count);
        a.password = a.confirmNewPwd = "pass1234";
        AtomicInteger code = new AtomicInteger();
        // Registers through the API directly, bypassing the UI; 1000 is the success code.
        AccountApiImpl.getInstance().accountReg(a, (c, m) -> code.set(c));
        until(() -> code.get() == 1000);
        // The result goes to notifyLoginResult as the login page would pass it, and that is what
        // marks the SDK logged in.
        AccountApiImpl.getInstance().accountLogin(a.userName, a.password, (c, m, s) -> UserAccountMgr.getInstance().notifyLoginResult(c, m, s));
        until(() -> LdSdkManger.getInstance().isLogin());
        // The uid comes from the server's own record of the new user.
        return srv.user(a.userName).uid;
    }

    /** The SDK's dialog host (LoginActivity page 10006) that the SDK asked for. */
    private LoginActivity host() {
        // The one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // Started activities are taken off in order, so intents for other pages are skipped until
        // one carries the dialog-host pageId.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getIntExtra("pageId", 0) == LoginActivityImpl.OPERATE_CREATE_ACTIVITY);
        // Setting the activity up from that intent runs the page that then shows the pending
        // dialog.
        return Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
    }

    private static View view(View root, String id) {
        // findViewById returns null when no such view is in the tree, which the float-ball test
        // relies on before login.
        return root.findViewById(ResourceUtil.getIdentifier2(root.getContext(), "id", id));
    }

    private View ball() {
        View img = view(game.get().getWindow().getDecorView(), "ld_float_ball_img");
        // The ball's root is the image's grandparent; visibility is asserted on it and touches are
        // sent to it.
        return (View) img.getParent().getParent();
    }

    @Test
    public void floatBallShowsAfterLoginAndHides() throws Exception {
        startGame();
        LdSdkManger.getInstance().showFloatView(game.get());
        // showFloatView was already asked for, yet before a login no ball view exists at all.
        assertNull(view(game.get().getWindow().getDecorView(), "ld_float_ball_img")); // no ball before a login
        signIn();
        // The ball appears on login without a second showFloatView call.
        assertTrue(ball().isShown());
        LdSdkManger.getInstance().hideFlowView(game.get());
        assertFalse(ball().isShown());
        LdSdkManger.getInstance().showFloatView(game.get());
        assertTrue(ball().isShown());
    }

    @Test
    public void ballTapOpensUserCentreWithItsBridge() throws Exception {
        String uid = login();
        // A DOWN then an UP at the same point with no time between them makes a tap.
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        until(() -> ShadowDialog.getLatestDialog() instanceof NewUserCenter && ShadowDialog.getLatestDialog().isShowing());
        Dialog centre = ShadowDialog.getLatestDialog();
        WebView web = UserAccountMgr.getInstance().getUserCenterWebView();
        // The WebView held by UserAccountMgr is the one now attached inside the dialog's window.
        assertTrue(web.isAttachedToWindow() && web.getRootView() == centre.getWindow().getDecorView());
        // startGame cleared the user-centre URL, so this one came from the server's init answer.
        assertEquals(srv.url() + "/h5/usercenter", shadowOf(web).getLastLoadedUrl());
        // The ball hides while the centre is open and comes back after closeWindow.
        assertFalse(ball().isShown());

        // "AndroidSdk" is the name under which the SDK registers the bridge for the page's script.
        NewUserCenterJs js = (NewUserCenterJs) shadowOf(web).getJavascriptInterface("AndroidSdk");
        js.saveLocalData("tab", "wallet");
        assertEquals("wallet", js.getLocalData("tab"));
        JSONObject info = new JSONObject(js.getUserInfo());
        // The bridge reports the uid under the key sessionId.
        assertEquals(uid, info.getString("sessionId"));
        assertEquals("2301", info.getString("gameId"));
        String body = "type=h5&uid=" + uid;
        // For the same body the header and body signs must agree, so the page may send the sign
        // either way.
        assertEquals(js.getSignHeader(body), js.getSignBody(body));
        // The server checks the sign with appSecret and answers code 200 only when it matches.
        assertTrue(post("/game/report", body, js.getSignHeader(body)).startsWith("{\"code\":200"));
        js.closeWindow();
        until(() -> !centre.isShowing());
        assertTrue(ball().isShown());
    }

    /** A request the page sends itself, signed as it asked; the stand-in's reply. */
    private static String post(String path, String body, String sign) throws Exception {
        // setDoOutput makes the request a POST with this body.
        HttpURLConnection c = (HttpURLConnection) new URL(srv.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("sign", sign);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a refused sign fails the test with an
        // exception.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void messageWindowLoadsAndShowsWithItsBridge() throws Exception {
        login();
        // The message WebView is loaded during login, before any window shows it.
        WebView msg = UserAccountMgr.getInstance().msgWebView;
        assertEquals(srv.url() + "/h5/msg", shadowOf(msg).getLastLoadedUrl());
        NewMsgJs js = (NewMsgJs) shadowOf(msg).getJavascriptInterface("AndroidSdk");
        // The message bridge is a different class from the user-centre one, not a subclass of it.
        assertFalse(js instanceof NewUserCenterJs);
        // showWindow makes the SDK start its host page, which then shows the WebViewDialog.
        js.showWindow(true);
        LoginActivity host = host();
        until(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing() && msg.getRootView() == window.getWindow().getDecorView());
        js.closeWindow();
        until(() -> !window.isShowing());
        // Closing the window also finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void offlineEventShowsOfflineDialog() throws Exception {
        String uid = login();
        // Until the gateway has confirmed this uid's connection there is no link to send the event
        // on.
        until(() -> gw.confirmed().contains(uid));
        assertEquals(1, gw.sendOnline(uid, 0));
        host();
        until(() -> ShadowDialog.getLatestDialog() instanceof OfflineDialog);
        assertEquals("你已被强制下线，请重新登录", ((OfflineDialog) ShadowDialog.getLatestDialog()).descText.getText().toString());
        // The offline event also logs the user out of the SDK.
        assertFalse(LdSdkManger.getInstance().isLogin());
    }

    @Test
    public void pushMessageShowsNoticeDialog() throws Exception {
        String uid = login();
        until(() -> gw.confirmed().contains(uid));
        // The push carries a title, a body, image and link URLs served by the same server, and 2;
        // the dialog shows the body.
        assertEquals(1, gw.sendPush(uid, "停服公告", "今晚维护", srv.url() + "/n.png", srv.url() + "/n", 2));
        host();
        until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", ((TextView) view(notice.getWindow().getDecorView(), "notice_desc")).getText().toString());
        view(notice.getWindow().getDecorView(), "dialog_close").performClick();
        assertFalse(notice.isShowing());
    }

    /** What DownloadMgr's listener heard of this download: percents, then the file's path or "error". */
    private List<Object> download(String url) {
        // Percents are added as Integers and the end as a String, which is how until knows the
        // download has ended.
        List<Object> heard = new ArrayList<>();
        DownloadMgr.getInstance().onDownload(game.get(), url, new UpdateDownloadListener() {
            @Override
            public void progress(int percent, long current, long total) {
                heard.add(percent);
            }

            @Override
            public void complete(String path) {
                heard.add(path);
            }

            @Override
            public void error() {
                heard.add("error");
            }
        });
        until(() -> !heard.isEmpty() && heard.get(heard.size() - 1) instanceof String);
        return heard;
    }

    @Test
    public void downloadFetchesTheFileWithProgress() throws Exception {
        startGame();
        // 300,000 seeded random bytes make a file that does not shrink in transfer and is the same
        // on every run.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        srv.files.put("/files/update.apk", apk);
        List<Object> heard = download(srv.url() + "/files/update.apk");
        assertTrue((Integer) heard.get(0) > 0); // progress came before complete
        // The file at the reported path holds exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File((String) heard.get(heard.size() - 1)).toPath()));
    }

    @Test
    public void downloadFromAHostThatIsDownGivesError() throws Exception {
        startGame();
        // Starting and then stopping a server leaves a URL with nothing listening, so the download
        // hears only "error", with no progress.
        LdServer down = LdServer.start();
        down.stop();
        assertEquals(List.of("error"), download(down.url() + "/files/update.apk"));
    }

    @Test
    public void installDialogDownloadsAndRaisesTheInstall() throws Exception {
        startGame();
        srv.files.put("/files/ldstore.apk", "apk".getBytes(StandardCharsets.UTF_8));
        // These fields make the server's app-version answer name the app and point its download at
        // the file served above.
        srv.ldqVersion.putAll(Map.of("app_name", "雷电游戏中心", "download_url", srv.url() + "/files/ldstore.apk"));
        // With these fields set, a "wx" login ends in ApkInstallDialog on the host page.
        WXQQLoginMgr.getInstance().login(game.get(), "wx", true, v -> { });
        host();
        until(() -> ShadowDialog.getLatestDialog() instanceof ApkInstallDialog);
        Dialog install = ShadowDialog.getLatestDialog();
        view(install.getWindow().getDecorView(), "install_apk_btn").performClick();
        Intent[] next = new Intent[1];
        // The click downloads the file, and the SDK then starts an install intent.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // The package-archive MIME type marks the intent as an APK install.
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertTrue(next[0].getData().getPath().endsWith("/ldstore.apk"));
        assertFalse(install.isShowing());
    }

    @Test
    public void installDialogClosesWhenTheAppIsInstalled() throws Exception {
        startGame();
        srv.ldqVersion.putAll(Map.of("app_name", "雷电游戏中心", "download_url", srv.url() + "/files/ldstore.apk"));
        WXQQLoginMgr.getInstance().login(game.get(), "wx", true, v -> { });
        LoginActivity host = host();
        until(() -> ShadowDialog.getLatestDialog() instanceof ApkInstallDialog);
        Dialog install = ShadowDialog.getLatestDialog();
        // A package-added broadcast for this package tells the dialog the app is installed; idle
        // delivers it on the main looper.
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ld.phonestore")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(install.isShowing());
    }

    @Test
    public void oldLdAppLoginShowsUpdateTips() throws Exception {
        startGame();
        // A login-activity result with code 0 leads to the update tips dialog.
        WXQQLoginMgr.getInstance().onLoginActivityResult(new Intent().putExtra("code", 0));
        host();
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
        UpdateTipsDialog tips = (UpdateTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("请更新雷电助手后重新登录", tips.descText.getText().toString());
        // The confirm button dismisses the tips.
        view(tips.getWindow().getDecorView(), "dialog_confirm_button").performClick();
        assertFalse(tips.isShowing());
    }
}
