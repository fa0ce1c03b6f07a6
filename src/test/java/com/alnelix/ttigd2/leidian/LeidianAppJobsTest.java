/*
 * Robolectric tests that drive LeidianApp and LeidianLogin as the game's JS would, then check what
 * reaches JS, the dialogs, the logs and LdServer. The scripts the game would receive are read from
 * Cocos2dxJavascriptJavaBridge.scripts. Asynchronous steps are waited for with await, which idles
 * the main looper. Each test starts from launch, which clears the SDK singletons and LeidianApp's
 * isInit by reflection and builds a new AppActivity. The server and its accounts persist across
 * tests, so login registers a new user each time.
 */
package com.alnelix.ttigd2.leidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.analytics.sdk.LdApiManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.WXQQLoginMgr;
import com.ld.sdk.LdUserInfo;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.dlg.AdExitDialog;
import com.ld.sdk.account.ui.dlg.AgreementEmpowerDialog;
import com.ld.sdk.account.ui.stackview.AgreementDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AnalyticsRoutes;
import standin.LdServer;

/** The LD SDK jobs the game's JS starts through LeidianApp and LeidianLogin, against the stand-in LD server. */
@RunWith(RobolectricTestRunner.class)
public class LeidianAppJobsTest {
    /**
     * The exact script a successful init sends; heard compares whole strings, so the escaping must
     * match character for character.
     */
    private static final String INIT_OK = "window.__leidian_app_init_sdk_callback__(\"{\\\"isSuccess\\\":true}\");";
    /**
     * Sent when the consent is finally declined or the exit dialog's exit button is pressed.
     */
    private static final String BACK_KEY = "window.__leidian_app_back_key_callback__()";
    /**
     * Shared by all tests and kept running between them, so the accounts it stores outlive a test.
     */
    private static LdServer srv;
    /**
     * A suffix that keeps each registered user name unique across tests.
     */
    private static int count;
    private AppActivity app;
    /**
     * Each verifyIdCard callback, stored as {code, message, adult}.
     */
    private final List<Object[]> verified = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // The URLs are set before any test runs, so config requests and analytics uploads reach
        // LdServer.
        srv = LdServer.start();
        LdApiManager.CONFIG_URL = srv.url();
        LdAnalyticsSdkMgr.SA_SERVER_URL = srv.url() + AnalyticsRoutes.UPLOAD_PATH;
    }

    @AfterClass
    public static void stopServer() {
        srv.stop();
    }

    /** A fresh process: the SDK's singletons and LeidianApp's state as on a new launch, on a new AppActivity. */
    @Before
    public void launch() throws Exception {
        // A test that refused init must not leave the server refusing.
        srv.refuseInit = false;
        // Nulling each static instance makes the next getInstance build a fresh one, as a new
        // process would.
        for (Class<?> c : new Class<?>[]{LdSdkManger.class, AccountMgr.class, UserAccountMgr.class, WXQQLoginMgr.class}) {
            set(c, "instance", null, null);
        }
        set(LeidianApp.class, "isInit", null, false);
        TestHostInfo host = new TestHostInfo();
        host.loginHost = srv.url();
        // From here on, login requests go to LdServer.
        LdSdkManger.getInstance().setTestHost(host);
        // setup runs create, start and resume, so AppActivity's helper wiring is done before the
        // test begins.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The callback keeps the activity it saw when LeidianApp was first loaded: this launch's.
        set(LeidianApp.userEmpowerCallback.getClass(), "activity", LeidianApp.userEmpowerCallback, app);
        // Scripts from earlier tests or from this launch are dropped, so heard sees only what the
        // test causes.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /** LeidianApp ignores initLeidianSDK once inited: leave it as a new launch finds it. */
    @After
    public void quit() throws Exception {
        set(LeidianApp.class, "isInit", null, false);
    }

    /**
     * target is null for static fields; setAccessible lets private fields be written.
     */
    private static void set(Class<?> c, String name, Object target, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, so posted work
        // and server replies have time to land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This final check fails the test when the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean heard(String script) {
        // Exact match only; a script with other text around it is not heard.
        return Cocos2dxJavascriptJavaBridge.scripts.contains(script);
    }

    private void click(Dialog dialog, String id) {
        // View ids are looked up by name at run time; the idle runs whatever the click posted
        // before the caller asserts.
        dialog.findViewById(ResourceUtil.getIdentifier2(app, "id", id)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consent dialog as initLeidianSDK shows it. */
    private Dialog consent() throws InterruptedException {
        // Every test passes the same argument and then waits until the consent dialog is the
        // latest dialog and is showing.
        LeidianApp.initLeidianSDK("secret");
        await(() -> ShadowDialog.getLatestDialog() instanceof AgreementEmpowerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Consent accepted and the SDK initialised, as the game's start does. */
    private void initSdk() throws InterruptedException {
        click(consent(), "confirm_btn");
        await(() -> heard(INIT_OK));
    }

    /** A new account logged in through AccountApiImpl (the login screens are another job's). */
    private String login() throws InterruptedException {
        // count gives names such as jobsuser1 and jobsuser2.
        String name = "jobsuser" + (++count);
        AccountInfo a = new AccountInfo();
        a.userName = name;
        a.password = a.confirmNewPwd = "pass1234";
        // Array slots let the lambdas record their codes; registration must reach 1000 before
        // login is tried.
        int[] code = new int[2];
        AccountApiImpl.getInstance().accountReg(a, (c, m) -> code[0] = c);
        await(() -> code[0] == 1000);
        AccountApiImpl.getInstance().accountLogin(name, "pass1234", (c, m, s) -> code[1] = c);
        await(() -> code[1] == 1000);
        return name;
    }

    @Test
    public void consentAcceptedInitsTheSdkAndASecondLaunchSkipsTheDialog() throws Exception {
        Dialog dialog = consent();
        click(dialog, "confirm_btn");
        await(() -> heard(INIT_OK));
        assertFalse(dialog.isShowing());
        assertTrue(LdSdkManger.getInstance().isInit());

        // Calling launch here plays a second app start within the same test, after consent was
        // given.
        launch();
        LeidianApp.initLeidianSDK("secret");
        await(() -> heard(INIT_OK));
        // The latest dialog is still the first one, so this init showed no consent dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /** An agreement page opened from the consent dialog, left by 返回 or the back key, gives the dialog back. */
    @Test
    public void agreementFromTheConsentDialogLeadsBackToIt() throws Exception {
        Dialog dialog = consent();
        // Both agreement links are tried in turn on the same consent dialog.
        for (String link : new String[]{"【隐私协议】", "【用户协议】"}) {
            Thread.sleep(600); // the link ignores a tap within 500 ms of the last
            TextView text = view(dialog, "content_view");
            Spanned spanned = (Spanned) text.getText();
            int at = spanned.toString().indexOf(link);
            // The link's span is found at the link's first character, and its onClick is called
            // directly.
            spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The page that the link started is built from the intent recorded on app.
            LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            Dialog agreement = ShadowDialog.getLatestDialog();
            assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
            // The first link is left through the account_back button, the second through the back
            // key.
            if (link.equals("【隐私协议】")) {
                click(agreement, "account_back");
            } else {
                agreement.onBackPressed();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // Leaving the agreement finishes its page, and the consent dialog is shown again.
            assertTrue(page.isFinishing());
            assertTrue(dialog.isShowing());
        }
        // Consent still works after both detours.
        click(dialog, "confirm_btn");
        await(() -> heard(INIT_OK));
    }

    @Test
    public void consentDeclinedThenConfirmedSendsTheBackKey() throws Exception {
        Dialog dialog = consent();
        // cancel_btn does not close the dialog; it brings up the dialog's confirm_layout.
        click(dialog, "cancel_btn");
        assertTrue(dialog.findViewById(ResourceUtil.getIdentifier2(app, "id", "confirm_layout")).isShown());
        // Confirming the refusal there sends the back-key script and leaves the SDK uninitialised.
        click(dialog, "more_cancel_btn");
        await(() -> heard(BACK_KEY));
        assertFalse(dialog.isShowing());
        assertFalse(LdSdkManger.getInstance().isInit());
    }

    @Test
    public void initRefusedByTheServerTellsTheGame() throws Exception {
        // The server refuses the next init, so the failure script carries isSuccess false along
        // with the message.
        srv.refuseInit = true;
        click(consent(), "confirm_btn");
        await(() -> heard("window.__leidian_app_init_sdk_callback__(\"{\\\"isSuccess\\\":false,"
                + "\\\"message\\\":\\\"LdSdkManger init fail\\\"}\");"));
        assertFalse(LdSdkManger.getInstance().isInit());
    }

    @Test
    public void quitGameExitsWithTheBackKeyOrClosesSilently() throws Exception {
        initSdk();
        // After init, quitGame shows an AdExitDialog; its exit button sends the back-key script
        // and closes the dialog.
        LeidianApp.quitGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof AdExitDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, "exit");
        await(() -> heard(BACK_KEY));
        assertFalse(exit.isShowing());

        // Cleared so the second round can show that no script was sent.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // The second quitGame shows a different dialog, and closing it with kkk_dialog_close sends
        // nothing to JS.
        LeidianApp.quitGame();
        await(() -> ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
        Dialog close = ShadowDialog.getLatestDialog();
        click(close, "kkk_dialog_close");
        assertFalse(close.isShowing());
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }

    @Test
    public void enterGameReportsTheRoleAfterALogin() throws Exception {
        initSdk();
        // A role JSON holding every key that enterGame reads.
        String json = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r9\",\"roleName\":\"阿九\","
                + "\"roleType\":\"vip1\",\"level\":\"12\",\"money\":\"300\"}";
        // This first call comes before any login; the test waits for the failure message that
        // LeidianLogin logs.
        LeidianLogin.enterGame(json);
        await(() -> hasLog("上报失败 code：1,desc:请先登录游戏！！"));

        String name = login();
        LeidianLogin.enterGame(json);
        await(() -> hasLog("上报成功"));
        // After login the server holds the role under the user, and LeidianLogin keeps the server
        // id.
        Map<String, String> role = srv.user(name).roles.get(0);
        assertEquals("r9", role.get("roleId"));
        assertEquals("阿九", role.get("roleName"));
        assertEquals("s1", LeidianLogin.mServerId);
    }

    @Test
    public void enterGameWithAMissingKeyIsLoggedAndStoresNothing() throws Exception {
        initSdk();
        String name = login();
        // A known value shows whether the failed call touched LeidianLogin's fields.
        LeidianLogin.mRoleId = "before";
        LeidianLogin.enterGame("{\"serverId\":\"s1\",\"roleId\":\"r9\"}");
        // The JSONException is logged during the call itself, so no wait is needed.
        assertTrue(hasLog("enterGame error : org.json.JSONException: No value for serverName"));
        assertEquals("before", LeidianLogin.mRoleId);
        // The pause gives a stray request time to reach the server before the test checks that no
        // role was stored.
        Thread.sleep(100);
        assertTrue(srv.user(name).roles.isEmpty());
    }

    private static boolean hasLog(String msg) {
        // Matches whole messages logged under LeidianLogin.TAG.
        return ShadowLog.getLogsForTag(LeidianLogin.TAG).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** The real-name dialog as verifyIdCard opens it, after a login. */
    private Dialog verifyDialog() throws InterruptedException {
        initSdk();
        login();
        LdSdkManger.getInstance().verifyIdCard(app, false, (c, m, adult) -> verified.add(new Object[]{c, m, adult}));
        // The dialog counts as open once the latest showing dialog contains the submit button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(
                        ResourceUtil.getIdentifier2(app, "id", "ld_login_account_verify_submit")) != null);
        return ShadowDialog.getLatestDialog();
    }

    private TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getIdentifier2(app, "id", id));
    }

    @Test
    public void realNameCheckPassesAGoodPair() throws Exception {
        Dialog dialog = verifyDialog();
        TextView name = view(dialog, "ld_login_account_verify_name");
        // The name field's parent row must be laid out, and the field must take more than half of
        // its width.
        View card = (View) name.getParent();
        assertTrue(card.getWidth() > 0 && name.getWidth() * 2 > card.getWidth());
        name.setText("张三");
        // A well-formed number whose characters 7 to 14 match the birthday asserted below.
        view(dialog, "ld_login_account_verify_id_card").setText("11010519491231002X");
        click(dialog, "ld_login_account_verify_submit");
        await(() -> !verified.isEmpty());
        // Success gives code 1 and adult true, and the dialog closes.
        assertEquals(1, verified.get(0)[0]);
        assertEquals(true, verified.get(0)[2]);
        assertFalse(dialog.isShowing());
        // Exactly one callback for the pass.
        assertEquals(1, verified.size());
        LdUserInfo info = LdSdkManger.getInstance().getUserInfo();
        assertTrue(info.isAuthenticated && info.isAdult);
        assertEquals("1949-12-31", info.birthday);
    }

    @Test
    public void realNameCheckRefusesEmptyAndMalformedInputAndReportsAClose() throws Exception {
        Dialog dialog = verifyDialog();
        view(dialog, "ld_login_account_verify_name").setText("张三");
        // Submit stays disabled while the number field is empty.
        assertFalse(view(dialog, "ld_login_account_verify_submit").isEnabled());
        // This number differs from the good one only in its last character, and it is refused with
        // a toast.
        view(dialog, "ld_login_account_verify_id_card").setText("110105194912310021");
        assertTrue(view(dialog, "ld_login_account_verify_submit").isEnabled());
        click(dialog, "ld_login_account_verify_submit");
        await(() -> "身份证无效，不是合法的身份证号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing() && verified.isEmpty());
        // Nothing reached the server: the user's cardID is still empty.
        assertEquals("", srv.user(AccountApiImpl.getInstance().getCurSession().userName).cardID);

        // Closing the dialog reports code 3 with the cancel message through the same callback.
        click(dialog, "close_dialog_img");
        assertFalse(dialog.isShowing());
        assertEquals(3, verified.get(0)[0]);
        assertEquals("取消实名认证", verified.get(0)[1]);
    }

    @Test
    public void realNameCheckBeforeInitDoesNothing() {
        // All three overloads are called before init, and none of them calls back.
        LdSdkManger.getInstance().verifyIdCard(app, false, (c, m, adult) -> verified.add(new Object[]{c, m, adult}));
        LdSdkManger.getInstance().verifyIdCard((c, m, adult) -> verified.add(new Object[]{c, m, adult}));
        LdSdkManger.getInstance().verifyIdCard(true, (c, m, adult) -> verified.add(new Object[]{c, m, adult}));
        assertTrue(verified.isEmpty());
    }

    @Test
    public void userInfoInitLoginAndReleaseSayWhatTheCodeSays() throws Exception {
        // Before init there is no user info.
        assertFalse(LdSdkManger.getInstance().isInit());
        assertNull(LdSdkManger.getInstance().getUserInfo());
        initSdk();
        assertTrue(LdSdkManger.getInstance().isInit());
        // After init but before login there is still no user info.
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertNull(LdSdkManger.getInstance().getUserInfo());
        login();
        assertTrue(LdSdkManger.getInstance().isLogin());
        LdUserInfo info = LdSdkManger.getInstance().getUserInfo();
        // uid is the session's sessionId, and a freshly registered account is not authenticated.
        assertEquals(AccountApiImpl.getInstance().getCurSession().sessionId, info.uid);
        assertFalse(info.isAuthenticated);
        assertEquals("", info.realName);

        // DoRelease returns the SDK to its state before init.
        LdSdkManger.getInstance().DoRelease(app);
        assertFalse(LdSdkManger.getInstance().isInit());
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertNull(LdSdkManger.getInstance().getUserInfo());
    }
}
