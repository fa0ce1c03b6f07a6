/*
 * Runs the whole start-up in one test and prints what the engine received instead of asserting.
 * pointSdkAt is public and static so other tests can aim the SDK at the same LdServer.
 */
package start;

import android.app.Dialog;
import android.os.Looper;

import com.alnelix.ttigd2.leidian.LeidianApp;
import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.analytics.sdk.LdApiManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.account.ui.dlg.AgreementEmpowerDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LaunchActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.AnalyticsRoutes;
import standin.LdGateway;
import standin.LdServer;

/**
 * The program's start under Robolectric (README): the stand-in LD server and gateway start and the
 * SDK is pointed at them; the launcher opens AppActivity; the game's JS makes its first calls (crash
 * report, LD SDK init, whose consent dialog is accepted); every script the engine stand-in received
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        LdServer server = LdServer.start();
        LdGateway gateway = LdGateway.start(server);
        // Hosts are set before any activity starts so the SDK's first calls already use them.
        pointSdkAt(server);
        System.out.println("Stand-in LD server at " + server.url());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppActivity app = Robolectric.buildActivity(AppActivity.class,
                Shadows.shadowOf(launch).getNextStartedActivity()).setup().get();
        System.out.println("AppActivity is up: " + app.getLocalClassName());

        BuglyAndroidApp.initCrashReport();
        LeidianApp.initLeidianSDK("app-key");
        // Idles at most 300 times, about 3 s given each idle's 10 ms sleep, until the consent
        // dialog is the latest one; the sleep gives work on other threads time to finish.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AgreementEmpowerDialog); i++) idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The confirm button is found by its resource name through the SDK's ResourceUtil, not
        // through R.
        consent.findViewById(ResourceUtil.getIdentifier2(app, "id", "confirm_btn")).performClick();
        // Waits the same way for SDK init, then idles once more so scripts posted on completion
        // are included.
        for (int i = 0; i < 300 && !LdSdkManger.getInstance().isInit(); i++) idle();
        idle();

        System.out.println("The engine stand-in received:");
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            System.out.println("  " + script);
        }
        gateway.stop();
        server.stop();
    }

    /**
     * Points the SDK's hosts at the stand-in: analytics config and upload, account (loginHost) and
     * pay (chargeHost). The user-centre and message pages come from the stand-in's init answer.
     * The pay and user-centre tests start from this too.
     */
    public static void pointSdkAt(LdServer server) {
        // These are static fields, so the change holds for everything that runs later in the same
        // process.
        LdApiManager.CONFIG_URL = server.url();
        LdAnalyticsSdkMgr.SA_SERVER_URL = server.url() + AnalyticsRoutes.UPLOAD_PATH;
        TestHostInfo host = new TestHostInfo();
        host.loginHost = host.chargeHost = server.url();
        LdSdkManger.getInstance().setTestHost(host);
    }

    private static void idle() throws InterruptedException {
        // Runs all due main-looper tasks, then sleeps 10 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
