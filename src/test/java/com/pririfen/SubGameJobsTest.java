/*
 * Drives the Unity-side GameActivity under Robolectric and checks the static entry points that Lua
 * calls into. Every test first goes through launch, which has EmbedManager start the sub-game from
 * a JSON string on a fresh host AppActivity, then builds GameActivity from the intent that was
 * captured. Results come back through shared static state. UnityPlayer.messages collects each
 * JavaCallLuaFunction message, the application's broadcast list records outgoing intents, and
 * PlayerPrefs and BaseActivity's permission list persist between calls. Lua replies are matched by
 * the func_id registered earlier through the set...Callback statics.
 */
package com.pririfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pririfen.base.BaseActivity;
import com.pririfen.base.util.AppUtil;
import com.pririfen.base.util.Cocos2dxHelper;
import com.pririfen.base.util.DeviceAdapter;
import com.pririfen.base.util.DeviceUtil;
import com.pririfen.base.util.HttpUtil;
import com.pririfen.base.util.ParseParamString;
import com.pririfen.base.util.PlayerPrefs;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import testutil.NoExit;

/** The Unity sub-game side: GameActivity started by EmbedManager, and the statics Lua calls. */
@RunWith(RobolectricTestRunner.class)
public class SubGameJobsTest {
    /**
     * Kept beside game so a test can drive lifecycle steps such as saveInstanceState; each launch
     * replaces both.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Builds GameActivity from the exact intent startBy produced, so it receives the launch
     * extras. Messages are cleared last so that whatever startup sent is dropped and index 0 is
     * the first reply to the test's own call. A second launch in one test starts again from a new
     * host AppActivity.
     */
    private GameActivity launch(String json) {
        AppActivity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(EmbedManager.startBy(json, host));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        UnityPlayer.messages.clear();
        return game;
    }

    @Before
    public void clearLua() {
        // UnityPlayer.messages is static and would otherwise carry replies over from the previous
        // test.
        UnityPlayer.messages.clear();
    }

    @After
    public void clearPermissions() {
        // The permission list in BaseActivity is static, so entries added in one test would
        // otherwise enlarge the next test's request.
        BaseActivity.clearPermission_cp();
    }

    /**
     * Builds the full string expected on the Lua bridge: target object, method, then a JSON body
     * carrying the callback id and its argument string.
     */
    private static String lua(int funcId, String args) throws Exception {
        return "global_main_object|JavaCallLuaFunction|" + new JSONObject().put("func_id", funcId).put("args", args);
    }

    /**
     * Every broadcast sent through the application so far, oldest first; tests read from the end
     * to get their own.
     */
    private List<Intent> broadcasts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void launchShowsTheSplashAndLogsInWithTheLaunchParam() throws Exception {
        // The stored launch param renames launchSrc to launchFrom and adds startMode; openuid and
        // token are kept for sdkLogin.
        launch("{\"launchSrc\":\"HostGuanDan\",\"openuid\":\"u1\",\"token\":\"t1\"}");
        JSONObject param = new JSONObject(GameActivity.getLaunchParam());
        assertEquals("enterGameDirectly", param.getString("startMode"));
        assertEquals("HostGuanDan", param.getString("launchFrom"));
        // The splash is expected as the second child of the content frame; it is visible at first
        // and hidden once three seconds of main-looper time have passed.
        View splash = ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.getVisibility());

        // sdkLogin answers through the main looper, so it must be idled before the reply is read;
        // a success carries openuid and token from the launch JSON as semicolon pairs.
        GameActivity.setThirdLoginCallback(7);
        GameActivity.sdkLogin();
        ShadowLooper.idleMainLooper();
        assertEquals(lua(7, "event=succ;openuid=u1;token=t1"), UnityPlayer.messages.get(0));

        // Callback 7 is still registered from above because the id is static; without openuid or
        // token the reply is event=fail.
        launch("{}");
        GameActivity.sdkLogin();
        ShadowLooper.idleMainLooper();
        assertEquals(lua(7, "event=fail;login failed"), UnityPlayer.messages.get(0));
    }

    @Test
    public void subGameAndHostTalkByBroadcasts() throws Exception {
        launch("{\"launchSrc\":\"HostGuanDan\"}");
        // The semicolon pairs become the JSON customData of a broadcast aimed at the host package
        // by both setPackage and category. html_str keeps "a=b" because each pair splits only at
        // its first '='.
        GameActivity.sdkPay("orderid=o1;price=6;ware_name=gems;html_str=a=b");
        Intent pay = broadcasts().get(broadcasts().size() - 1);
        assertEquals("buyuToGuanDanAction", pay.getAction());
        assertTrue(pay.hasCategory("com.alnelix.ttigd2.ld"));
        assertEquals("com.alnelix.ttigd2.ld", pay.getPackage());
        assertEquals("sdkPay", pay.getStringExtra("event"));
        JSONObject order = new JSONObject(pay.getStringExtra("customData"));
        assertEquals("o1", order.getString("orderid"));
        assertEquals("a=b", order.getString("html_str"));

        // Each call sends exactly one broadcast, so the last three are read in call order;
        // consumeOwnedPurchase sends the bare order id as customData.
        GameActivity.uploadUserData("{\"level\":3}");
        GameActivity.consumeOwnedPurchase("o1");
        GameActivity.getRestoreOrders("");
        int n = broadcasts().size();
        assertEquals("uploadUserData", broadcasts().get(n - 3).getStringExtra("event"));
        assertEquals("o1", broadcasts().get(n - 2).getStringExtra("customData"));
        assertEquals("getRestoreOrders", broadcasts().get(n - 1).getStringExtra("event"));

        GameActivity.setSdkPayCallback(11);
        GameActivity.setRestoreOrdersCallback(12);
        // Incoming payResult goes to callback 11 and NeedRestoreOrders to callback 12. A payResult
        // with null customData produces no Lua message, which is why the count stays at 2.
        sendToEmbed("payResult", "{\"isSuccess\":true}");
        sendToEmbed("NeedRestoreOrders", "[]");
        sendToEmbed("payResult", null);
        assertEquals(Collections.singletonList(lua(11, "{\"isSuccess\":true}")), UnityPlayer.messages.subList(0, 1));
        assertEquals(lua(12, "[]"), UnityPlayer.messages.get(1));
        assertEquals(2, UnityPlayer.messages.size());
    }

    /**
     * Mirror of the outgoing broadcast: the host's action carrying the same category. The main
     * looper is idled so the receiver runs before the caller asserts.
     */
    private void sendToEmbed(String event, String data) {
        Intent intent = new Intent("GuanDanToBuyuAction").addCategory("com.alnelix.ttigd2.ld")
                .putExtra("event", event).putExtra("customData", data);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void leavingTheSubGame() {
        launch("{}");
        controller.saveInstanceState(new Bundle());
        // Unloading the Unity player starts the host AppActivity by class name and finishes the
        // sub-game.
        game.onUnityPlayerUnloaded();
        Intent host = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals("org.cocos2dx.javascript.AppActivity", host.getComponent().getClassName());
        assertTrue(game.isFinishing());

        launch("{}");
        // sdkExit finishes through a main-looper post, hence the idle before the check.
        GameActivity.sdkExit();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());

        launch("{}");
        // NoExit.run wraps calls that may try to end the process; NativeExit is expected to finish
        // the activity first.
        NoExit.run(() -> {
            BaseActivity.NativeExit();
            ShadowLooper.idleMainLooper();
        });
        assertTrue(game.isFinishing());

        // When saved state has is_recreated set, create is expected not to resume the game but to
        // restart from LaunchActivity with CLEAR_TASK.
        Bundle saved = new Bundle();
        saved.putBoolean("is_recreated", true);
        NoExit.run(() -> Robolectric.buildActivity(GameActivity.class).create(saved));
        Intent restart = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.cocos2dx.javascript.LaunchActivity", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void permissionAnswersAreStoredAndADenialShowsTheGuide() {
        launch("{}");
        BaseActivity.addPermission_cp(Manifest.permission.CAMERA);
        BaseActivity.addPermission_cp(Manifest.permission.ACCESS_FINE_LOCATION);
        BaseActivity.addPermission_cp(Manifest.permission.RECORD_AUDIO);
        // All queued permissions go out in one request, so the three answers line up with asked by
        // index.
        BaseActivity.tryInitPermission();
        String[] asked = Shadows.shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        // Location gets a rationale and record-audio does not. The stored codes are therefore 1
        // for granted, 2 for a denial that may be asked again, and 3 for a permanent denial, and
        // the denial shows an AlertDialog guide.
        Shadows.shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        game.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, PlayerPrefs.getIntForKey(Manifest.permission.CAMERA, 0));
        assertEquals(2, PlayerPrefs.getIntForKey(Manifest.permission.ACCESS_FINE_LOCATION, 0));
        assertEquals(3, PlayerPrefs.getIntForKey(Manifest.permission.RECORD_AUDIO, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Answering the request also sets up CrashReport, using the placeholder app id and
        // DeviceUtil's device info as device id.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertEquals(DeviceUtil.getDeviceInfo(), CrashReport.strategy.deviceID);

        // After an update, a plain denial is asked again and a permanent one stays.
        PlayerPrefs.setStringForKey("need_check_permission", "need_check_permission");
        // Location drops from 2 to 0 so it is asked again, while the permanent 3 stays; the flag
        // is reset to "" so the recheck happens only once.
        BaseActivity.tryInitPermission();
        assertEquals(0, PlayerPrefs.getIntForKey(Manifest.permission.ACCESS_FINE_LOCATION, 0));
        assertEquals(3, PlayerPrefs.getIntForKey(Manifest.permission.RECORD_AUDIO, 0));
        assertEquals("", PlayerPrefs.getStringForKey("need_check_permission", ""));
    }

    @Test
    public void webviewLoadsThePayPageAndHandsLuaLinksBack() throws Exception {
        launch("{}");
        // Callback 9 receives the scheme links. initNativeWebview builds the view on the main
        // looper and adds it to the Unity player view.
        BaseActivity.setWebviewCallback(9);
        BaseActivity.initNativeWebview(300, 200);
        ShadowLooper.idleMainLooper();
        WebView web = BaseActivity.unityWebView;
        assertTrue(web.getParent() instanceof com.unity3d.player.YaoJiUnityPlayer);
        // URLs whose scheme is in SchemeList are not loaded. shouldOverrideUrlLoading returns true
        // for them and passes the whole URL to callback 9 on the main looper.
        BaseActivity.openPayUrlByWebview("{\"url\":\"http://127.0.0.1:1/pay\",\"SchemeList\":[\"lua\"]}");
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:1/pay", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lua://pay_done"));
        ShadowLooper.idleMainLooper();
        assertEquals(lua(9, "lua://pay_done"), UnityPlayer.messages.get(0));
        // Without SchemeList the URL is simply loaded into the same WebView.
        BaseActivity.openPayUrlByWebview("{\"url\":\"http://127.0.0.1:1/page\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:1/page", Shadows.shadowOf(web).getLastLoadedUrl());

        // The parent is captured first because removeNativeWebview clears the static unityWebView
        // as well as detaching the view.
        android.view.ViewGroup player = (android.view.ViewGroup) web.getParent();
        BaseActivity.removeNativeWebview();
        ShadowLooper.idleMainLooper();
        assertNull(BaseActivity.unityWebView);
        assertEquals(-1, player.indexOfChild(web));
    }

    @Test
    public void payHandOffs() throws Exception {
        launch("{}");
        assertEquals("succ", BaseActivity.openH5PayUrlIntent("https://127.0.0.1/h5pay"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("fail", BaseActivity.openH5PayUrlIntent("weixin://pay"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The plugin's package and activity form the component. paytype=wx maps to the lauchEvent
        // value QMFWXPay, htmlStr travels as params, and fromPackageName is this app's own
        // package.
        BaseActivity.pluginPay("paytype=wx;htmlStr=<p/>;PluginPackageName=com.plugin.pay;PluginActivity=com.plugin.pay.PayActivity;fromActivity=com.pririfen.GameActivity");
        ShadowLooper.idleMainLooper();
        Intent plugin = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals("com.plugin.pay.PayActivity", plugin.getComponent().getClassName());
        JSONObject launch = new JSONObject(plugin.getStringExtra("launchParam"));
        assertEquals("QMFWXPay", launch.getString("lauchEvent"));
        assertEquals("<p/>", launch.getString("params"));
        assertEquals("com.pririfen.yjby.gunanda", launch.getString("fromPackageName"));
    }

    @Test
    public void installAndStartOtherApps() throws Exception {
        launch("{}");
        // The apk is shared through the host package's FileProvider authority with a read grant,
        // not as a file URI.
        File apk = new File(game.getExternalFilesDir(null), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        AppUtil.installApk(apk.getPath());
        Intent install = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals("com.alnelix.ttigd2.ld.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // startApp runs on another thread as a Lua call would. The flag starts at true so that
        // only a written false passes, and join plus idle lets any main-looper work finish first.
        boolean[] started = {true};
        Thread lua = new Thread(() -> started[0] = AppUtil.startApp("com.plugin.missing", "", "{}"));
        lua.start();
        lua.join();
        ShadowLooper.idleMainLooper();
        assertFalse(started[0]);
    }

    @Test
    public void storageAndDeviceFacts() throws Exception {
        // The channel is built from QiPaiDaTingChannel: "ld" yields GuanDan_ld.
        launch("{\"QiPaiDaTingChannel\":\"ld\"}");
        PlayerPrefs.setIntForKey("coins", 30);
        PlayerPrefs.setStringForKey("name", "p1");
        PlayerPrefs.setBoolForKey("music", true);
        assertEquals(30, PlayerPrefs.getIntForKey("coins", 0));
        assertEquals("p1", PlayerPrefs.getStringForKey("name", ""));
        assertTrue(PlayerPrefs.getBoolForKey("music", false));
        Cocos2dxHelper.setDoubleForKey("volume", 0.5);
        Cocos2dxHelper.setStringForKey("room", "r9");
        assertEquals(0.5, Cocos2dxHelper.getDoubleForKey("volume", 0), 0.0001);
        assertEquals("r9", Cocos2dxHelper.getStringForKey("room", ""));
        // Keys written through PlayerPrefs appear in AppUtil's key list.
        assertTrue(AppUtil.getAllPlayerPrefsKeys().contains("coins"));

        assertEquals(game.getResources().getDisplayMetrics().widthPixels, DeviceAdapter.getScreenWidthPixels());
        // Robolectric's default display reports no notch, so the type is 0.
        assertEquals(0, DeviceAdapter.getDeviceNotchType());
        assertEquals(android.os.Build.MODEL, new JSONObject(DeviceUtil.getDeviceInfo()).getString("model"));

        // The sub-game's own package differs from the host package that its broadcasts and
        // FileProvider use.
        assertEquals("com.pririfen.yjby.gunanda", AppUtil.getSelfPackageName());
        assertEquals("com.alnelix.ttigd2.ld", AppUtil.getHostPackageName());
        assertEquals("GuanDan_ld", AppUtil.getChannelName());
        assertTrue(AppUtil.isClassExist("com.pririfen.GameActivity"));
        assertFalse(AppUtil.isClassExist("com.alnelix.ttigd2.huawei.HuaweiApp"));
        // callStaticMethod invokes by class and method name and returns the result boxed.
        assertEquals(Boolean.FALSE, AppUtil.callStaticMethod("com.pririfen.GameActivity", "isAllowApkRestart"));
    }

    @Test
    public void parseParamStringSplitsEachPairAtItsFirstEquals() {
        // Each pair splits at its first '=': a gives 1, sign gives x=y==, and empty gives "".
        // "junk" has no '=' and "=v" has an empty key, so both are dropped, leaving 3 entries.
        Hashtable<String, String> parsed = ParseParamString.parse("a=1;sign=x=y==;empty=;junk;=v", ";");
        assertEquals("1", parsed.get("a"));
        assertEquals("x=y==", parsed.get("sign"));
        assertEquals("", parsed.get("empty"));
        assertEquals(3, parsed.size());
    }

    @Test
    public void httpUtilPostsTheForm() throws Exception {
        ArrayBlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the OS pick a free port. The handler runs on the server's thread and hands
        // the method and body over through a one-slot queue.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends headers only, with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpUtil.init(RuntimeEnvironment.getApplication());
            java.util.Map<String, String> form = new java.util.LinkedHashMap<>();
            form.put("uid", "7");
            form.put("event", "start game");
            // The form is encoded in LinkedHashMap insertion order with spaces as '+'. startsWith
            // tolerates anything appended after these two fields.
            HttpUtil.quick_request("post", "http://127.0.0.1:" + server.getAddress().getPort() + "/report", form);
            // poll waits up to ten seconds because the request completes on another thread.
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).startsWith("POST uid=7&event=start+game"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
