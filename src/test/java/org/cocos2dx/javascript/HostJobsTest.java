/*
 * Exercises the Java helpers that the Cocos game's JS calls, on an AppActivity reached the way the
 * launcher reaches it. Java answers JS by evaluating script strings, which
 * Cocos2dxJavascriptJavaBridge.scripts collects in order. Most helpers post those evaluations to
 * the main looper, so lastScript and waitForScript idle it before reading. Several helpers keep
 * static state (init flags, BuglyAndroidApp's instance, DeviceUtil.isEmulator), and tests set it
 * directly to reach a given branch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.alnelix.ttigd2.utils.DeviceUtil;
import com.alnelix.ttigd2.utils.GameUtils;
import com.alnelix.ttigd2.utils.GuandanClipboardManager;
import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import testutil.NoExit;

/** The Java side that the Cocos game's JS calls, on an AppActivity started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private AppActivity app;

    @Before
    public void start() {
        // LaunchActivity is expected to forward to AppActivity and finish itself; AppActivity is
        // then built from that forwarded intent.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Scripts sent during startup are dropped so each test sees only its own.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /**
     * Idles once, then returns the newest script; an empty list makes get(-1) throw.
     */
    private static String lastScript() {
        ShadowLooper.idleMainLooper();
        return Cocos2dxJavascriptJavaBridge.scripts.get(Cocos2dxJavascriptJavaBridge.scripts.size() - 1);
    }

    @Test
    public void startInitialisesTheHelpersAndNativeHelperAnswers() {
        // Both helpers are initialised by AppActivity's startup alone.
        assertTrue(BuglyAndroidApp._isInited);
        assertTrue(GuandanClipboardManager._isInited);
        assertEquals(1096, NativeHelper.getBuildVersion());
        assertEquals("2.7.8", NativeHelper.getClientVersion());
        assertFalse(NativeHelper.isDebugMode());
        NativeHelper.evalCocosScript("cc.log(1)");
        assertEquals("cc.log(1)", lastScript());
    }

    @Test
    public void buglyInitsOnceThenRefusesAndForwardsExceptions() {
        // The flag is reset so the first initCrashReport below takes the first-time path; an
        // exception posted before init is not forwarded.
        BuglyAndroidApp._isCrashReportInited = false;
        NativeHelper.postBuglyException(0, "early", "m", "s");
        assertTrue(CrashReport.exceptions.isEmpty());
        BuglyAndroidApp.initCrashReport();
        // The result JSON is escaped into a JS string literal passed to the bugly callback; a
        // second init answers with a message containing "initCrashReport again".
        assertEquals("window.__android_app_bugly_callback__(\"{\\\"isSuccess\\\":true}\");", lastScript());
        assertEquals(BuglyAndroidApp.APP_ID, CrashReport.appId);
        BuglyAndroidApp.initCrashReport();
        assertTrue(lastScript().contains("initCrashReport again"));
        NativeHelper.postBuglyException(0, "TypeError", "x is undefined", "at main.js:1");
        // The message joins name, message and stack with the separators " \nmessage: " and " \n
        // stack: ".
        assertEquals("TypeError \nmessage: x is undefined \n stack: at main.js:1",
                CrashReport.exceptions.get(CrashReport.exceptions.size() - 1).getMessage());
    }

    @Test
    public void buglyReportsFailureWhenCalledBeforeInit() throws Exception {
        // Clearing the private static instance and the init flag makes initCrashReport behave as
        // if the helper had never been set up, so it reports failure.
        java.lang.reflect.Field instance = BuglyAndroidApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BuglyAndroidApp._isInited = false;
        BuglyAndroidApp.initCrashReport();
        assertEquals("window.__android_app_bugly_callback__(\"{\\\"isSuccess\\\":false,\\\"message\\\":\\\"init faild\\\"}\");",
                lastScript());
    }

    @Test
    public void deviceUtilGivesInfoKindAndImei() throws Exception {
        // ANDROID_ID is set before InitOAID so the device info picks it up. The IMEI value is "I"
        // plus brand, "_" and model, with spaces turned into '-', and OAID is unsupported here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        DeviceUtil.InitOAID();
        JSONObject info = new JSONObject(DeviceUtil.getDeviceInfo());
        String imei = ("I" + android.os.Build.BRAND + "_" + android.os.Build.MODEL).replaceAll(" ", "-");
        assertEquals(imei, DeviceUtil.getIMEI());
        assertEquals(imei, info.getString("device"));
        assertEquals("a1b2", info.getString("android_id"));
        assertFalse(info.getBoolean("supportedOAID"));
        // getBaseBand gives "" here, which the emulator check counts against a phone.
        assertEquals("simulator", DeviceUtil.getDeviceKind());
    }

    @Test
    public void deviceKindIsPhoneOnAPlainPhone() {
        // Build fields get values of a real device, and the radio version is non-empty, unlike the
        // empty baseband in the previous test.
        ShadowBuild.setFingerprint("acme/p1/p1:15/AP3A/7:user/release-keys");
        ShadowBuild.setModel("P1");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setDevice("p1");
        ShadowBuild.setProduct("p1");
        ShadowBuild.setRadioVersion("MPSS.1.0");
        // A resolvable ACTION_DIAL handler for a tel: URI is part of what counts as a phone.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.packageName = dialer.activityInfo.applicationInfo.packageName = "com.acme.dialer";
        dialer.activityInfo.name = "com.acme.dialer.Dial";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        // The static is set before the check so a value left by another test cannot decide it;
        // SERIAL stays "unknown" and the result is still phone.
        DeviceUtil.isEmulator = false;
        assertEquals("unknown", android.os.Build.SERIAL);
        assertEquals("phone", DeviceUtil.getDeviceKind());
    }

    @Test
    public void gameUtilsFacts() throws Exception {
        assertFalse(GameUtils.IsFileInPackage("no_such_file.json"));
        // checkPermission answers 0 or 1 instead of a boolean.
        assertEquals(0, GameUtils.checkPermission(Manifest.permission.READ_PHONE_STATE));
        Shadows.shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(1, GameUtils.checkPermission(Manifest.permission.READ_PHONE_STATE));
        assertEquals(1096, GameUtils.getBuildVersion());
        // The package's lastUpdateTime is returned as a decimal string.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime),
                GameUtils.getApkLastUpdateTime());
        assertEquals(0, GameUtils.getDeviceNotchType());
        assertEquals(0, GameUtils.getDeviceNotchPixels("top"));
    }

    @Test
    public void gameUtilsRaiseTheirIntentsAndEndTheProcess() throws Exception {
        // Opens the app-details settings page for this app's own package.
        GameUtils.goToAppSetting();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alnelix.ttigd2.ld", settings.getDataString());

        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        GameUtils.installApk(apk.getPath());
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.alnelix.ttigd2.ld.fileprovider", install.getData().getAuthority());

        // Robolectric's package manager has no WeChat installed.
        assertFalse(GameUtils.isHaveWechat());

        // restart returns false yet still starts LaunchActivity with CLEAR_TASK; NoExit.run wraps
        // calls that may try to end the process.
        NoExit.run(() -> assertFalse(GameUtils.restart()));
        Intent restart = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        NoExit.run(GameUtils::exitApp);
        // exitApp is expected to leave no app tasks.
        assertTrue(app.getSystemService(android.app.ActivityManager.class).getAppTasks().isEmpty());
    }

    @Test
    public void copyFolderReportsProgressThenDone() throws Exception {
        File src = new File(app.getFilesDir(), "src");
        new File(src, "a/b").mkdirs();
        Files.write(new File(src, "one.txt").toPath(), "1".getBytes());
        Files.write(new File(src, "a/b/two.txt").toPath(), "2".getBytes());
        File dest = new File(app.getFilesDir(), "dest");
        // copyFolder is private and is reached by reflection. Its arguments are source,
        // destination, done-callback name and progress-callback name. Results arrive later as
        // scripts such as onDone(true).
        java.lang.reflect.Method copy = com.alnelix.ttigd2.utils.FileUtils.class
                .getDeclaredMethod("copyFolder", String.class, String.class, String.class, String.class);
        copy.setAccessible(true);
        copy.invoke(null, src.getPath(), dest.getPath(), "onDone", "onProgress");
        assertEquals("onDone(true)", waitForScript("onDone"));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.stream().anyMatch(s -> s.startsWith("onProgress(")));
        assertEquals("2", new String(Files.readAllBytes(new File(dest, "a/b/two.txt").toPath())));

        // A missing source reports false to the done callback.
        copy.invoke(null, new File(app.getFilesDir(), "missing").getPath(), dest.getPath(), "onFail", "p");
        assertEquals("onFail(false)", waitForScript("onFail"));
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each time (about 5 s),
     * because the copy posts its scripts from another thread. Returns the first script with the
     * prefix.
     */
    private static String waitForScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String s : Cocos2dxJavascriptJavaBridge.scripts) {
                if (s.startsWith(prefix)) return s;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no script " + prefix + " in " + Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void clipboardReadClearAndWatchWithJsEscaping() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "room 42"));
        assertEquals("room 42", GuandanClipboardManager.readClipboardString());
        GuandanClipboardManager.clearClipboardString();
        assertEquals("", GuandanClipboardManager.readClipboardString());

        GuandanClipboardManager.startObserveClipContentChangeEvent();
        // A change is sent as a JS string literal: the quote becomes \", the backslash becomes \\
        // and the newline becomes \n.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "say \"hi\"\\\n"));
        assertEquals("window.__native_app_clipboard_content_changed(\"say \\\"hi\\\"\\\\\\n\");", lastScript());

        GuandanClipboardManager.stopObserveClipContentChangeEvent();
        int sent = Cocos2dxJavascriptJavaBridge.scripts.size();
        // After stop, a clipboard change adds no script.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "after stop"));
        ShadowLooper.idleMainLooper();
        assertEquals(sent, Cocos2dxJavascriptJavaBridge.scripts.size());
    }
}
