package com.ld.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.alnelix.ttigd2.leidian.LeidianApp;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.ui.dlg.AgreementEmpowerDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.LdServer;

/** The game's SDK start: consent dialog, then init against the stand-in server, heard by the JS. */
@RunWith(RobolectricTestRunner.class)
public class LdSdkSmokeTest {
    @Test
    public void consentThenInitReachesTheGame() throws Exception {
        Field f = AccountMgr.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        LdServer srv = LdServer.start();
        try {
            TestHostInfo host = new TestHostInfo();
            host.loginHost = srv.url();
            LdSdkManger.getInstance().setTestHost(host);
            AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

            LeidianApp.initLeidianSDK("secret");
            await(() -> ShadowDialog.getLatestDialog() instanceof AgreementEmpowerDialog);
            Dialog consent = ShadowDialog.getLatestDialog();
            consent.findViewById(ResourceUtil.getIdentifier2(app, "id", "confirm_btn")).performClick();

            String done = "window.__leidian_app_init_sdk_callback__(\"{\\\"isSuccess\\\":true}\");";
            await(() -> Cocos2dxJavascriptJavaBridge.scripts.contains(done));
            assertTrue(LdSdkManger.getInstance().isInit());
        } finally {
            srv.stop();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
