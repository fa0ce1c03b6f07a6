/*
 * Drives the SDK's login pages end to end under Robolectric. Each test resets the SDK singletons
 * and starts a local LdServer, which the config, analytics and login hosts are pointed at. It then
 * runs the game's init, opens the LoginActivity and works its views by tapping and typing. Results
 * are read from three places: the JS strings the bridge collected (login, logout or back-key
 * callbacks reaching the game), the latest toast or dialog, and the server's records of users and
 * SMS codes. Helpers reach private state through reflection and poll with until, so startServer,
 * then init, must run before any open or router call.
 */
package com.ld.sdk.account.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.ttigd2.leidian.LeidianApp;
import com.alnelix.ttigd2.leidian.LeidianLogin;
import com.brinonex.TcpManager;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.analytics.sdk.LdApiManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.WXQQLoginMgr;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;
import com.ld.sdk.account.ui.dlg.DeleteAccountDialog;
import com.ld.sdk.account.ui.dlg.ScreenshotTipsDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.AnalyticsRoutes;
import standin.LdServer;

/**
 * The login screens' jobs from LeidianLogin.login() (as the game's JS calls it after LeidianApp's init)
 * or from the page the router opens, against the stand-in LD server; then the pages' input checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * loggedIn accepts only scripts that start with this prefix, so other scripts that merely
     * mention it are not taken as a login.
     */
    private static final String LOGIN_JS = "window.__leidian_app_login_callback__";
    /**
     * Started fresh before each test and stopped after it; its maps (initData, games, files,
     * ldqVersion) are filled before init so the SDK sees them on its first requests.
     */
    private LdServer srv;
    /**
     * Set only by init; started() and the account-list lookups read it, so tests must call init
     * first.
     */
    private AppActivity app;

    @Before
    public void startServer() throws Exception {
        // Nulling each class's static instance field makes the next getInstance build a new
        // object, so no session, saved account or init state carries over from an earlier test in
        // the same JVM.
        for (Class<?> c : new Class<?>[]{AccountMgr.class, UserAccountMgr.class, AccountFileSystem.class, LdSdkManger.class, WXQQLoginMgr.class}) {
            set(c, "instance", null);
        }
        srv = LdServer.start();
        // Both URLs are assigned before init reads them, so config and analytics uploads reach
        // this test's server and not a previous one.
        LdApiManager.CONFIG_URL = srv.url();
        LdAnalyticsSdkMgr.SA_SERVER_URL = srv.url() + AnalyticsRoutes.UPLOAD_PATH;
        // js and loggedIn search the whole list, so scripts from an earlier test must not remain
        // in it.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @After
    public void stopServer() throws Exception {
        TcpManager.getInstance().closeTcp(); // the keep-alive a login started
        set(LeidianApp.class, "isInit", false);
        srv.stop();
    }

    /** The game's start with these init flags: consent given earlier, then LeidianApp's init. */
    private void init(Object... flags) throws Exception {
        for (int i = 0; i < flags.length; i += 2) {
            srv.initData.put((String) flags[i], flags[i + 1]);
        }
        TestHostInfo host = new TestHostInfo();
        // Login requests go to the test server through this host setting, applied before the
        // activity is built and init runs.
        host.loginHost = srv.url();
        LdSdkManger.getInstance().setTestHost(host);
        // setup() takes AppActivity through create, start and resume, giving the SDK a live game
        // activity to start LoginActivity from.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        set(LeidianApp.class, "isInit", false);
        Field captured = LeidianApp.userEmpowerCallback.getClass().getDeclaredField("activity"); // kept from the first run's game
        captured.setAccessible(true);
        // The callback is a static object with a private activity field; this assignment makes it
        // act on this test's activity rather than one that has already been torn down.
        captured.set(LeidianApp.userEmpowerCallback, app);
        // Stored before initLeidianSDK so the consent already exists when init runs.
        UserAccountMgr.getInstance().saveUserServiceAgreement(app, true);
        LeidianApp.initLeidianSDK("secret");
        // Init counts as done only when the game has been sent init_sdk_callback and LdSdkManger
        // also reports isInit.
        until(() -> js("init_sdk_callback") && LdSdkManger.getInstance().isInit());
    }

    /**
     * Works on static fields only: f.set(null, v) on an instance field throws
     * NullPointerException. setAccessible lets it write private fields.
     */
    private static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /**
     * Each round advances the main looper by 20 ms of simulated time, then sleeps 3 ms of real
     * time so background network threads can progress. The 15 s limit is wall-clock. done is
     * evaluated once more for the assertion, so a condition met on the final round still passes.
     */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Substring match over every script since the last clear, so one sent earlier in the same test
     * still matches. Tests that log in twice clear the list in between.
     */
    private static boolean js(String part) {
        return Cocos2dxJavascriptJavaBridge.scripts.stream().anyMatch(s -> s.contains(part));
    }

    /**
     * Both authToken and thirdOpenId must appear in the login callback; a callback without them
     * does not count as logged in.
     */
    private static boolean loggedIn() {
        return Cocos2dxJavascriptJavaBridge.scripts.stream().anyMatch(s -> s.startsWith(LOGIN_JS)
                && s.contains("authToken") && s.contains("thirdOpenId"));
    }

    /**
     * Compares only the most recent toast, and the text must match exactly. If that toast already
     * shows the text, the wait ends at once, which is why consecutive checks in a test expect
     * different texts.
     */
    private static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The LoginActivity the app started last, created. */
    private LoginActivity started() {
        // Idling first lets pending startActivity calls be recorded before getNextStartedActivity
        // pops the newest one. If nothing was started, i is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Building from the recorded intent runs LoginActivity's own onCreate, which is where the
        // router picks its first page.
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    /** LeidianLogin.login() as the JS calls it. */
    private LoginActivity open() {
        // Must come after init: started() asserts that this call started a LoginActivity.
        LeidianLogin.login();
        return started();
    }

    /** The page the router shows now. */
    private static BaseStackView page() {
        try {
            // currentView is private in LoginActivityImpl and is read from the instance the SDK
            // returns. Reflection failures are rethrown unchecked so callers inside lambdas need
            // no try.
            Field f = LoginActivityImpl.class.getDeclaredField("currentView");
            f.setAccessible(true);
            return (BaseStackView) f.get(LdSdkManger.getInstance().getActivityImpl());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a tab of the login screen ("phone", "pwd", "fast"); the page it shows. */
    private static BaseStackView tab(String name) {
        // Assumes the router currently shows a BaseLoginView; any other page throws
        // ClassCastException. The id is built from the name, so "pwd" taps "pwd_login_layout".
        BaseLoginView base = (BaseLoginView) page();
        base.getViewById(name + "_login_layout").performClick();
        return base.currentView();
    }

    private static View v(BaseStackView page, String id) {
        return page.getViewById(id);
    }

    private static void enter(TextView field) {
        // Only ACTION_DOWN is sent; the tests rely on that alone triggering the field's input
        // check.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** An account the stand-in already knows, with a bound phone when one is given. */
    private void account(String name, String pwd, String phone) {
        AccountInfo a = new AccountInfo();
        a.userName = name;
        // password and confirmNewPwd get the same value so accountReg sees a matching
        // confirmation.
        a.password = a.confirmNewPwd = pwd;
        AtomicInteger code = new AtomicInteger();
        // Each API step waits for code 1000 before the next starts. code is reset to 0 between
        // steps so a 1000 left over from the previous step cannot end the next wait early.
        AccountApiImpl.getInstance().accountReg(a, (c, m) -> code.set(c));
        until(() -> code.get() == 1000);
        if (phone != null) {
            code.set(0);
            AccountApiImpl.getInstance().waitCode(phone, VerifyCodeType.TYPE_BANG_PHONE_CODE, (c, m) -> code.set(c));
            until(() -> code.get() == 1000);
            a.phone = phone;
            // The code is read from the server after waitCode reported 1000, so the server has
            // already issued it.
            a.verifyCode = srv.smsCode(phone);
            code.set(0);
            AccountApiImpl.getInstance().bindPhone(a, (c, m) -> code.set(c));
            until(() -> code.get() == 1000);
        }
    }

    /** Logs in through the API (by password, or by phone when name is a phone), as an earlier run would have. */
    private void saved(String name) {
        AtomicInteger code = new AtomicInteger();
        // The pattern matches eleven digits starting with 1: "13800000005" takes the SMS path,
        // "saved001" the password path with the fixed "pass1234".
        if (name.matches("1\\d{10}")) {
            AccountApiImpl.getInstance().waitCode(name, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, (c, m) -> code.set(c));
            until(() -> code.get() == 1000);
            code.set(0);
            AccountApiImpl.getInstance().phoneLogin(name, srv.smsCode(name), (c, m, s) -> code.set(c));
        } else {
            account(name, "pass1234", null);
            AccountApiImpl.getInstance().accountLogin(name, "pass1234", (c, m, s) -> code.set(c));
        }
        // Shared final wait for whichever login call was made; both paths set code through the
        // same callback.
        until(() -> code.get() == 1000);
    }

    @Test
    public void passwordLoginReachesTheGame() throws Exception {
        init();
        account("player01", "pass1234", null);
        LoginActivity la = open();
        LoginAccountPage p = (LoginAccountPage) tab("pwd");
        enter(p.usernameInput);
        toast("用户名不能为空");
        p.usernameInput.setText("player01");
        enter(p.usernameInput);
        toast("密码不能为空");
        p.passwordInput.setText("pass1");
        assertFalse(p.loginButton.isEnabled()); // both fields need 6 characters
        p.passwordInput.setText("wrong123");
        p.loginButton.performClick();
        toast("账号或密码错误");
        p.passwordInput.setText("pass1234");
        // With the agreement unchecked, a tap on login is diverted to AgreementAgreeView instead
        // of logging in.
        p.mAcceptAgreementCheckBox.setChecked(false);
        p.loginButton.performClick();
        assertTrue(page() instanceof AgreementAgreeView);
        v(page(), "confirm_btn").performClick(); // agreeing resumes the login
        until(LoginScreensTest::loggedIn);
        // A successful login finishes LoginActivity as well as notifying the game.
        assertTrue(la.isFinishing());
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        init();
        LoginActivity la = open();
        PhoneLoginView p = ((BaseLoginView) page()).phoneLogin;
        // Seven digits are refused when a code is requested, before any request reaches the
        // server.
        p.accountInput.setText("1380000");
        p.getCodeView.performClick();
        toast("手机号格式错误");
        p.accountInput.setText("13800000001");
        p.passwordInput.setText("123");
        assertFalse(p.loginButton.isEnabled()); // a code has at least 4 characters
        p.getCodeView.performClick();
        until(() -> p.getCodeView.getText().toString().equals("已发送 (59s)")); // counting down
        String code = srv.smsCode("13800000001");
        // The wrong code always differs from the real one: if the server issued "000000" the test
        // types "111111", otherwise "000000".
        p.passwordInput.setText(code.equals("000000") ? "111111" : "000000");
        p.loginButton.performClick();
        toast("验证码错误或已失效");
        p.passwordInput.setText(code);
        p.loginButton.performClick();
        until(LoginScreensTest::loggedIn);
        assertTrue(la.isFinishing());
    }

    @Test
    public void quickRegisterShowsTheAccountThenLogsIn() throws Exception {
        // With screenshotTips set to 1, the test expects a ScreenshotTipsDialog after the login
        // tap rather than an immediate login.
        init("screenshotTips", 1);
        LoginActivity la = open();
        AccountLoginView q = (AccountLoginView) tab("fast");
        // generatedUsername is filled asynchronously, so the test waits for it before comparing it
        // with the field.
        until(() -> q.generatedUsername != null);
        assertEquals(q.generatedUsername, q.usernameInput.getTextContent());
        q.usernameInput.setText("12345678");
        enter(q.usernameInput);
        toast("用户名不能为纯数字");
        q.usernameInput.setText(q.generatedUsername);
        q.passwordInput.setText("quick1234");
        q.loginButton.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ScreenshotTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        EditText name = tips.findViewById(ResourceUtil.getIdentifier2(la, "id", "ld_user_name"));
        // The dialog's name field shows the new account in its hint, prefixed as the SDK formats
        // it.
        assertEquals("账号：" + q.generatedUsername, name.getHint().toString());
        tips.findViewById(ResourceUtil.getIdentifier2(la, "id", "ld_submit_btn")).performClick();
        until(LoginScreensTest::loggedIn);
        // The server holds the password typed in the form, so quick registration kept the user's
        // choice and not a generated one.
        assertEquals("quick1234", srv.user(q.generatedUsername).password);
    }

    @Test
    public void registerChecksThenRegistersAndLogsIn() throws Exception {
        init();
        LoginActivity la = open();
        v(tab("pwd"), "register_view").performClick();
        RegisterView r = (RegisterView) page();
        r.usernameInput.setText("newuser1");
        r.passwordInput.setText("abc12345");
        r.confirmPasswordInput.setText("abc12345");
        r.registerButton.performClick();
        // The first attempt leaves the agreement checkbox unchecked, and that check fires before
        // any field rule.
        toast("请勾选以上协议");
        r.agreeCheckBox.setChecked(true);
        // Each row is {username, password, confirmation, expected toast}: letters-only password,
        // mismatched confirmation, and an all-digit username.
        String[][] refused = {{"newuser1", "abcdefgh", "abcdefgh", "密码8-20个字符，必须包含数字和字母"},
                {"newuser1", "abc12345", "abc12346", "两次输入密码不一致"}, {"12345678", "abc12345", "abc12345", "账号不能为纯数字"}};
        for (String[] c : refused) {
            r.usernameInput.setText(c[0]);
            r.passwordInput.setText(c[1]);
            r.confirmPasswordInput.setText(c[2]);
            r.registerButton.performClick();
            toast(c[3]);
        }
        // After the loop the fields hold the last row ("12345678", "abc12345", "abc12345"), so
        // only the username and confirmation need resetting for a valid attempt.
        r.usernameInput.setText("newuser1");
        r.confirmPasswordInput.setText("abc12345");
        r.registerButton.performClick();
        toast("注册成功，即将跳转自动登录");
        // Registration passes through LoginCompleteView before the game receives the login
        // callback.
        until(() -> page() instanceof LoginCompleteView);
        until(LoginScreensTest::loggedIn);
        assertTrue(la.isFinishing());
    }

    @Test
    public void bindPhoneAfterRegister() throws Exception {
        // With bindPhoneReg set to 1, a successful register leads to BindPhoneView instead of
        // straight to login.
        init("bindPhoneReg", 1);
        open();
        v(tab("pwd"), "register_view").performClick();
        RegisterView r = (RegisterView) page();
        r.agreeCheckBox.setChecked(true);
        r.usernameInput.setText("binder01");
        r.passwordInput.setText("abc12345");
        r.confirmPasswordInput.setText("abc12345");
        r.registerButton.performClick();
        until(() -> page() instanceof BindPhoneView);
        BindPhoneView b = (BindPhoneView) page();
        b.bindButton.performClick();
        toast("手机号不能为空");
        b.phoneEditText.setText("13800000003");
        b.getCodeButton.performClick();
        // The code exists on the server only once the request has arrived, so the wait covers the
        // network round trip.
        until(() -> srv.smsCode("13800000003") != null);
        b.codeEditText.setText(srv.smsCode("13800000003"));
        b.bindButton.performClick();
        until(LoginScreensTest::loggedIn);
        // The server's user record, not the UI, confirms the phone was bound to the new account.
        assertEquals("13800000003", srv.user("binder01").phone);
    }

    @Test
    public void findPasswordThenLoginThroughVerifyPhone() throws Exception {
        init();
        account("finder01", "old12345", "13800000004");
        srv.user("finder01").trustDevices.clear(); // a device it never logged in on
        LoginActivity la = open();
        LoginAccountPage p = (LoginAccountPage) tab("pwd");
        v(p, "login_get_code").performClick(); // 忘记密码
        FindPasswordView f = (FindPasswordView) page();
        f.phoneInput.setText("13800000004");
        // A letters-only password is refused before the code is checked, which is why any code can
        // be typed here.
        f.passwordInput.setText("abcdefgh");
        f.codeInput.setText("123456");
        f.forgetPasswordButton.performClick();
        toast("密码8-16个字符，必须包含数字和字母");
        f.getCodeText.performClick();
        until(() -> srv.smsCode("13800000004") != null);
        f.codeInput.setText(srv.smsCode("13800000004"));
        f.passwordInput.setText("new12345");
        f.forgetPasswordButton.performClick();
        // After the reset the router returns to the login form, and p still refers to that form's
        // password page.
        until(() -> page() instanceof BaseLoginView);
        p.usernameInput.setText("finder01");
        p.passwordInput.setText("new12345");
        p.loginButton.performClick();
        until(() -> page() instanceof VerifyPhonePage); // 3004: this device needs an SMS check
        VerifyPhonePage vp = (VerifyPhonePage) page();
        // The number is shown unmasked on this page.
        assertEquals("13800000004", ((TextView) v(vp, "verify_phone_number")).getText().toString());
        vp.getCodeButton.performClick();
        until(() -> srv.smsCode("13800000004") != null);
        ((EditText) v(vp, "verify_phone_code")).setText(srv.smsCode("13800000004"));
        vp.verifyButton.performClick();
        until(LoginScreensTest::loggedIn);
        assertTrue(la.isFinishing());
    }

    @Test
    public void savedAccountsAutoLoginSwitchAndDelete() throws Exception {
        init();
        // Two earlier logins leave two saved accounts; the phone one is made last so auto-login
        // picks it.
        saved("saved001");
        saved("13800000005"); // the last login, by phone
        LoginActivity la = open();
        assertTrue(page() instanceof LoginCompleteView);
        // The completion page masks the middle of the phone number.
        assertEquals("138****0005", ((TextView) v(page(), "login_account_username")).getText().toString());
        until(LoginScreensTest::loggedIn);
        assertTrue(la.isFinishing());
        assertEquals(2, AccountApiImpl.getInstance().getCurSession().loginWay); // still a phone login

        // Cleared so loggedIn waits for the second login rather than matching the first.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        la = open();
        v(page(), "login_change_account").performClick(); // 切换账号
        assertTrue(((BaseLoginView) page()).currentView() instanceof PhoneLoginView);
        LoginAccountPage p = (LoginAccountPage) tab("pwd");
        v(p, "login_account_select_chick").performClick();
        ListView list = (ListView) v(p, "account_list_view");
        // The list order is not assumed: if row 0 shows "saved001" the test uses 0, otherwise 1.
        int other = ((TextView) list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getIdentifier2(la, "id", "account_item_name")))
                .getText().toString().equals("saved001") ? 0 : 1;
        list.performItemClick(null, other, other);
        assertEquals("saved001", p.usernameInput.getTextContent());
        // The other row (1 - other) is the phone account, whose delete button opens
        // DeleteAccountDialog.
        View row = list.getAdapter().getView(1 - other, null, list);
        row.findViewById(ResourceUtil.getIdentifier2(la, "id", "account_item_delete")).performClick();
        DeleteAccountDialog d = (DeleteAccountDialog) ShadowDialog.getLatestDialog();
        d.findViewById(ResourceUtil.getIdentifier2(la, "id", "dialog_confirm_button")).performClick();
        // Deletion is confirmed through the saved-account store, which must drop to one entry.
        until(() -> AccountFileSystem.getInstance().getUserAccountList(app).size() == 1);
        p.loginButton.performClick();
        until(LoginScreensTest::loggedIn);
        assertEquals("saved001", AccountApiImpl.getInstance().getCurSession().userName);
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        init();
        // saved gives this device a stored login, so the first open logs in by itself.
        saved("player02");
        open();
        until(LoginScreensTest::loggedIn);
        AccountApiImpl.getInstance().logoutPage(2); // as the user centre's logout does
        until(() -> js("window.__leidian_app_login_Logout_callback__()"));
        open(); // auto-login is off now: the form, with the name
        assertEquals("player02", ((LoginAccountPage) ((BaseLoginView) page()).currentView()).usernameInput.getTextContent());
    }

    @Test
    public void updatePageDownloadsOffersInstallAndExits() throws Exception {
        // 2 << 20 is 2,097,152 bytes; the same size is given as game_size for game 100.
        srv.files.put("/download/game.apk", new byte[2 << 20]);
        srv.games.put(100, new HashMap<>(Map.of("gamename", "掼蛋", "game_size", 2 << 20)));
        // An appCode with isUpdate set to 1 and a download URL makes the router show the update
        // page in place of the login form.
        init("appCode", 2000, "isUpdate", 1, "appDownloadUrl", srv.url() + "/download/game.apk");
        LoginActivity la = open(); // page 113 in place of the login
        ShadowStatFs.registerStats(la.getExternalCacheDir(), 1000, 1000, 1000); // the device's free space
        AppUpdateView u = (AppUpdateView) page();
        // Back is ignored here: the same page remains and the activity keeps running.
        la.onBackPressed();
        assertTrue(page() == u && !la.isFinishing());
        until(() -> u.descText.getText().toString().startsWith("检测到新版本"));
        u.downloadButton.performClick();
        // The button's text changes to the install label only once the download has finished.
        until(() -> "安装".equals(u.downloadButton.getText().toString()));
        Intent install = shadowOf(la).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        u.cancelButton.performClick(); // 退出游戏: the game hears exitGame as its back key
        until(() -> js("window.__leidian_app_back_key_callback__()"));
        assertTrue(la.isFinishing());
    }

    @Test
    public void updatePageOffersRetryAfterAFailedDownload() throws Exception {
        // Starting and then stopping a server gives a URL nothing listens on, so the download is
        // certain to fail.
        LdServer down = LdServer.start();
        down.stop();
        srv.games.put(100, new HashMap<>(Map.of("gamename", "掼蛋", "game_size", 2 << 20)));
        init("appCode", 2000, "isUpdate", 1, "appDownloadUrl", down.url() + "/download/game.apk");
        LoginActivity la = open();
        ShadowStatFs.registerStats(la.getExternalCacheDir(), 1000, 1000, 1000); // the device's free space
        AppUpdateView u = (AppUpdateView) page();
        u.downloadButton.performClick();
        // failCount rises on the failure, and the button then offers a retry.
        until(() -> u.failCount == 1);
        assertEquals("重新更新", u.downloadButton.getText().toString());
    }

    @Test
    public void agreementPagesOpenInTheDialog() throws Exception {
        init();
        LoginActivity la = open();
        PhoneLoginView p = ((BaseLoginView) page()).phoneLogin;
        // Each pair is a link id on the phone page and the title its dialog must show.
        String[][] links = {{"show_agreement", "星云用户服务协议"}, {"privacy_policy", "星云用户隐私政策"}};
        for (String[] link : links) {
            v(p, link[0]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof AgreementDialog && d.isShowing());
            assertEquals(link[1], ((TextView) d.findViewById(ResourceUtil.getIdentifier2(la, "id", "title_tv"))).getText().toString());
            // The dialog's back button closes only the dialog, so both links can be tried in turn.
            d.findViewById(ResourceUtil.getIdentifier2(la, "id", "account_back")).performClick();
        }
        assertFalse(la.isFinishing()); // back on the login page, which stays open
        LdSdkManger.getInstance().jumpPage(app, srv.url() + "/share.html", 36); // the consent dialog's share-list link
        // jumpPage starts a new LoginActivity, which started() picks up from app.
        LoginActivity shares = started();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("第三方信息共享清单", ((TextView) d.findViewById(ResourceUtil.getIdentifier2(shares, "id", "title_tv"))).getText().toString());
        // The dialog's WebView must have loaded exactly the URL passed to jumpPage.
        WebView web = d.findViewById(ResourceUtil.getIdentifier2(shares, "id", "account_content_agreement"));
        assertEquals(srv.url() + "/share.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wxQqAndScanEntriesWithoutTheLdApps() throws Exception {
        // Filled before init so the install dialog can read the app name and download URL from the
        // server.
        srv.ldqVersion.put("app_name", "雷电游戏中心");
        srv.ldqVersion.put("download_url", srv.url() + "/download/ldq.apk");
        // The three flags enable the WeChat, QQ and QR-code entries on the phone page.
        init("wxLogin", 1, "qqLogin", 1, "isQrCode", 1);
        LoginActivity la = open();
        PhoneLoginView p = ((BaseLoginView) page()).phoneLogin;
        for (String entry : new String[]{"wx_login", "qq_login"}) {
            v(p, entry).performClick();
            // With those apps absent, each entry shows ApkInstallDialog instead of starting a
            // third-party login.
            until(() -> ShadowDialog.getLatestDialog() instanceof ApkInstallDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("安装雷电游戏中心", ((TextView) d.findViewById(ResourceUtil.getIdentifier2(la, "id", "title_tv"))).getText().toString());
            d.findViewById(ResourceUtil.getIdentifier2(la, "id", "ld_dialog_back")).performClick();
            assertFalse(la.isFinishing());
        }
        v(p, "qrcode_login").performClick();
        AccountLoginPage scan = (AccountLoginPage) page();
        until(() -> ((ImageView) v(scan, "scan_qrcode_img")).getDrawable() != null);
        int toasts = ShadowToast.shownToastCount();
        // Three 2 s looper advances, each followed by a real 300 ms pause so poll requests can
        // return.
        for (int i = 0; i < 3; i++) { // polled every 2 s: not scanned yet, so nothing changes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No new toast and an unchanged layout mean the polls reported nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, scan.loginContentView.getVisibility());
        assertEquals(View.INVISIBLE, scan.tokenInvalidView.getVisibility());
        scan.otherLoginView.performClick();
        // Leaving the scan page returns to the login form and clears active, which ends the
        // polling.
        assertTrue(page() instanceof BaseLoginView && !scan.active);
    }

    @Test
    public void routerOpensPagesByIdAndCloses() throws Exception {
        init();
        // The page is opened by id without going through LeidianLogin.login(), so back leaves it
        // by finishing the whole activity.
        LoginActivityImpl.startLoginActivityByPageId(app, LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE);
        LoginActivity la = started();
        v(page(), "back_login").performClick(); // tag 40
        assertTrue(la.isFinishing());
        LoginActivityImpl.startLoginActivityByPageId(app, LoginActivityImpl.OPERATE_JUMP_FAST_ACCOUNT_REGISTER);
        LoginActivity fast = started();
        FastRegisterPage f = (FastRegisterPage) page();
        // The name is prefilled in the form; after the activity finishes it must match the current
        // session's user.
        String name = ((EditText) v(f, "register_account_username")).getText().toString();
        v(f, "register_account_register").performClick(); // tag 25
        until(fast::isFinishing);
        assertEquals(name, AccountApiImpl.getInstance().getCurSession().userName);
    }

    @Test
    public void bindPhoneFromOutsideClosesOnBackOverTheLoginScreen() throws Exception {
        init();
        LoginActivity login = open();
        // Started while the login activity is still open, so it runs as a second LoginActivity on
        // top.
        LoginActivityImpl.startLoginActivityByPageId(app, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE);
        LoginActivity bind = started();
        v(page(), "account_back").performClick(); // tag 40
        // Back closes only the bind activity; the login screen underneath stays open.
        assertTrue(bind.isFinishing() && !login.isFinishing());
    }
}
