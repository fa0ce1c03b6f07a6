/*
 * Exercises the account API end to end under Robolectric against a local LdServer that checks
 * every sign with appSecret "secret". Before each test AccountMgr's singleton is cleared and init
 * is run against that server, so every test starts from a fresh init. The server starts once and
 * keeps its users, so generated names and phones carry a running count. req, login and val catch
 * one callback each in an AtomicReference, and await pumps the main looper until it is set,
 * because answers are posted there.
 */
package com.ld.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.brinonex.net.NetGatewayInfo;
import com.ld.sdk.TestHostInfo;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.VerifyDesc;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.LdServer;

/** The account jobs through AccountApiImpl (or AccountMgr where the SDK calls it), against the stand-in LD server. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiImplTest {
    private static LdServer srv;
    private static int count;
    /**
     * AccountApiImpl's singleton is shared by all tests; only AccountMgr's is cleared before each
     * one.
     */
    private final AccountApiImpl api = AccountApiImpl.getInstance();
    private AccountMgr mgr;
    private Context ctx;

    @Before
    public void initAgainstStandIn() throws Exception {
        Field f = AccountMgr.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        mgr = AccountMgr.getInstance();
        // The server starts lazily in the first @Before and is stopped once in @AfterClass.
        if (srv == null) {
            srv = LdServer.start();
            srv.appSecret = "secret"; // so every request's sign is checked
        }
        TestHostInfo host = new TestHostInfo();
        host.loginHost = srv.url();
        ApiConfig.getInstance().setHostUrl(host.loginHost); // as SdkApiImpl.setTestHost does before init
        ctx = RuntimeEnvironment.getApplication();
        InitInfo info = new InitInfo();
        info.appSecret = "secret";
        // Every test requires this init to answer 1000 before it begins.
        assertEquals(1000, req(l -> AccountApiImpl.getInstance().init(ctx, info, l))[0]);
    }

    @AfterClass
    public static void stop() {
        srv.stop();
    }

    /**
     * Loops until the reference is set or 10 s pass, idling the main looper each round so posted
     * callbacks run; on timeout it fails with "no answer".
     */
    private static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    /** {code, message} a RequestListener heard. */
    private static Object[] req(Consumer<RequestListener> call) {
        AtomicReference<Object[]> r = new AtomicReference<>();
        // The array lets one reference carry both code and message, and setting it ends await.
        call.accept((c, m) -> r.set(new Object[]{c, m}));
        return await(r);
    }

    /** {code, message, session} a LoginListener heard. */
    private static Object[] login(Consumer<LoginListener> call) {
        AtomicReference<Object[]> r = new AtomicReference<>();
        call.accept((c, m, s) -> r.set(new Object[]{c, m, s}));
        return await(r);
    }

    /** The one value a callback heard ("null" for null). */
    @SuppressWarnings("unchecked")
    private static <T> T val(Consumer<Consumer<T>> call) {
        AtomicReference<Object> r = new AtomicReference<>();
        // A null value is stored as "null" because await takes null to mean no answer yet; it is
        // turned back into null below.
        call.accept(v -> r.set(v == null ? "null" : v));
        Object v = await(r);
        return "null".equals(v) ? null : (T) v;
    }

    private String newUser(String password) {
        // The count keeps names unique across tests, since the server keeps earlier users.
        String name = "player" + (++count) + "x";
        AccountInfo a = new AccountInfo();
        a.userName = name;
        a.password = a.confirmNewPwd = password;
        assertEquals(1000, req(l -> api.accountReg(a, l))[0]);
        return name;
    }

    private Session loggedIn() {
        String name = newUser("pass1234");
        Object[] r = login(l -> api.accountLogin(name, "pass1234", l));
        assertEquals(1000, r[0]);
        return (Session) r[2];
    }

    private String sms(String phone, VerifyCodeType type) {
        assertEquals(1000, req(l -> api.waitCode(phone, type, l))[0]);
        // The code is read from what the server recorded for that phone.
        return srv.smsCode(phone);
    }

    @Test
    public void initTakesTheIdsFromTheManifest() {
        assertTrue(api.isInit());
        // These ids are read at init; the store game id of 100 comes from the server's init
        // answer.
        assertEquals("2301", api.getGameId());
        assertEquals("2001", api.getChannelId());
        assertEquals("2002", api.getSunChannelId());
        assertEquals(100, api.getInitResult().ldStoreGameId);
    }

    @Test
    public void autoInitGiftDataBeforeTheInitDataArrives() throws Exception {
        Field f = AccountMgr.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        InitInfo info = new InitInfo();
        info.appSecret = "secret";
        info.isAutoInit = true;
        // Init is started but not awaited, so getGiftData runs before the init answer and reports
        // null.
        AccountMgr.getInstance().init(ctx, info, (c, m) -> { });
        assertNull(val(c -> api.getGiftData(c::accept)));
    }

    @Test
    public void registerRefusesTakenNamesBadPasswordsAndMismatchedConfirms() {
        String name = newUser("pass1234");
        AccountInfo a = new AccountInfo();
        a.userName = name;
        a.password = a.confirmNewPwd = "pass1234";
        // 1001 means the name is already taken.
        assertEquals(1001, req(l -> api.accountReg(a, l))[0]);
        a.userName = name + "y";
        a.password = a.confirmNewPwd = "short";
        // The short password is refused by VerifyDesc before any request, and the reason is in the
        // message slot.
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR, req(l -> api.accountReg(a, l))[1]);
        // confirmNewPwd is still "short", so the two passwords now differ.
        a.password = "pass1234";
        assertEquals(VerifyDesc.TWICE_INPUT_PASSWORD_ATYPISM, req(l -> api.accountReg(a, l))[1]);
    }

    @Test
    public void loginByPasswordPhoneQuickAndAuto() {
        String name = newUser("pass1234");
        assertEquals("账号或密码错误", login(l -> api.accountLogin(name, "wrong123", l))[1]);
        assertEquals("网络错误", login(l -> {
            synchronized (srv) { // the stand-in answers under this lock, so the login is still in flight
                api.accountLogin(name, "pass1234", l);
                // Cancelling while the server is held makes the listener hear a network-error
                // message, not a login.
                mgr.cancelLogin();
            }
        })[1]);
        Object[] r = login(l -> api.accountLogin(name, "pass1234", l));
        assertEquals(1000, r[0]);
        assertEquals(name, ((Session) r[2]).userName);

        // generateUsername returns the new name in the message slot.
        String gen = (String) req(api::generateUsername)[1];
        LoginInfo quick = new LoginInfo();
        quick.loginmode = "quick";
        quick.username = gen;
        quick.password = "quick123";
        // A quick login with a generated name registers it, so the session says isRegister.
        assertTrue(((Session) login(l -> api.login(quick, l))[2]).isRegister);

        String code = sms("13800000001", VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS);
        // The wrong code is whichever of two fixed codes differs from the real one, so it is
        // always wrong and gets 1001.
        assertEquals(1001, login(l -> api.phoneLogin("13800000001", code.equals("000000") ? "111111" : "000000", l))[0]);
        Session phone = (Session) login(l -> api.phoneLogin("13800000001", code, l))[2];
        // loginWay 2 marks a phone login, and it survives the auto login below.
        assertEquals(2, phone.loginWay);
        assertTrue(mgr.isLogin());

        // The last successful login is the saved one, so the phone session is loaded back.
        Session saved = AccountFileSystem.getInstance().autoLoadUser(ctx);
        assertEquals(phone.sessionId, saved.sessionId);
        Object[] auto = login(l -> api.autoLogin(saved.sessionId, saved.loginInfo, l));
        assertEquals(1000, auto[0]);
        assertEquals(2, ((Session) auto[2]).loginWay);
        // Three accounts are saved: the password, quick and phone logins; refused and cancelled
        // attempts add none.
        assertEquals(3, AccountFileSystem.getInstance().getUserAccountList(ctx).size());
    }

    @Test
    public void phoneCodesBindFindModifyAndChange() {
        Session s = loggedIn();
        // count makes the phone unique, so a bind cannot clash with an earlier test's.
        String phone = "1390000" + (1000 + count);
        String code = sms(phone, VerifyCodeType.TYPE_BANG_PHONE_CODE);
        AccountInfo a = new AccountInfo();
        a.phone = phone;
        a.verifyCode = code;
        assertEquals(1000, req(l -> api.bindPhone(a, l))[0]);
        assertTrue(api.isBindPhone());

        // Each step needs a new code of its own type; the bind code is not reused.
        a.verifyCode = sms(phone, VerifyCodeType.TYPE_FIND_PASSWORD_CODE);
        a.password = "found123";
        assertEquals(1000, req(l -> api.findPassword(a, l))[0]);
        assertEquals(1000, login(l -> api.accountLogin(s.userName, "found123", l))[0]);

        a.oldPassword = "found123";
        a.password = a.confirmNewPwd = "modify12";
        assertEquals(1000, req(l -> mgr.modifyPwdByOldPwd(a, l))[0]);
        assertEquals("modify12", srv.user(s.userName).password);

        a.newPhone = "1370000" + (1000 + count);
        // The code is sent to the new number, using the unbind type.
        a.verifyCode = sms(a.newPhone, VerifyCodeType.TYPE_UNBIND_PHONE_CODE);
        assertEquals(1000, req(l -> mgr.modifyPhone(a, l))[0]);
        assertEquals(a.newPhone, api.getCurSession().mobile);
        assertEquals(a.newPhone, srv.user(s.userName).phone);
    }

    @Test
    public void realNameCheckSetsAuthStatusAndAdult() {
        loggedIn();
        AccountInfo a = new AccountInfo();
        a.realName = "张三";
        a.card = "11010519491231002X";
        // verifyIdCard answers 1 on success rather than 1000, and it updates the current session.
        assertEquals(1, req(l -> api.verifyIdCard(a, l))[0]);
        assertEquals(1, api.getCurSession().authstatus);
        assertTrue(api.getCurSession().isAdult);
    }

    @Test
    public void userInfoNicknameAvatarAndFeedbackImage() throws Exception {
        String name = newUser("pass1234");
        ((Map<String, Object>) srv.user(name).data.get("ldbit")).put("ldbitnum", "88");
        Session s = (Session) login(l -> api.accountLogin(name, "pass1234", l))[2];
        assertEquals("88", s.ldbit);
        AccountInfo a = new AccountInfo();
        a.nickName = "小明";
        assertEquals(1000, req(l -> mgr.updateNickName(a, l))[0]);
        assertEquals("小明", srv.user(name).nickname);

        // Random pixels on every third row and column keep the 2000 by 1500 PNG from compressing
        // away.
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        Random rnd = new Random(1);
        for (int y = 0; y < 1500; y += 3) {
            for (int x = 0; x < 2000; x += 3) {
                big.setPixel(x, y, rnd.nextInt());
            }
        }
        File png = new File(ctx.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // l::callback adapts the RequestListener to the upload's callback type.
        assertEquals(1000, req(l -> mgr.onAvatarImageUpload(png.getPath(), null, l::callback))[0]);
        assertTrue(s.avatarUrl.startsWith("https://store.vendor.example/appimg/avatar/"));
        assertFalse("the public link carries no login token", s.avatarUrl.contains("_" + s.sessionId));
        String key = s.avatarUrl.substring("https://store.vendor.example/".length());
        assertEquals(s.avatarUrl, srv.user(name).portraiturl);
        byte[] jpeg = srv.uploads.get(key);
        // The server received a JPEG, smaller than the PNG and scaled down to 1000 pixels wide.
        assertTrue(jpeg.length < png.length());
        assertEquals(1000, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // The feedback upload returns its URL in the message slot; the part from
        // "appimg/feedback/" on is the stored key.
        String url = (String) req(l -> mgr.onFeedbackImageUpload(png.getPath(), null, l::callback))[1];
        assertTrue(srv.uploads.containsKey(url.substring(url.indexOf("appimg/feedback/"))));
    }

    @Test
    public void enterGameReportsTheRole() {
        Session s = loggedIn();
        GameInfo g = new GameInfo();
        g.serverId = "s1";
        g.roleId = "r1";
        g.roleName = "hero";
        // entry_game answers 0 on success, not 1000, and the server records the role.
        assertEquals(0, req(l -> api.entry_game(g, l))[0]);
        assertEquals("hero", srv.user(s.userName).roles.get(0).get("roleName"));
    }

    @Test
    public void logoutClearsTheSessionAndKeepsTheSavedAccount() {
        Session s = loggedIn();
        // Logging out keeps the saved account but sets its autoLogin to 0.
        mgr.logoutPage(2);
        assertFalse(api.isLogin());
        Session saved = AccountFileSystem.getInstance().autoLoadUser(ctx);
        assertEquals(s.userName, saved.userName);
        assertEquals(0, saved.autoLogin);
        assertEquals(s.userName, AccountFileSystem.getInstance().getUserAccountList(ctx).get(0).username);
    }

    @Test
    public void accountData() {
        Session s = loggedIn();
        LdServer.User u = srv.user(s.userName);
        // Game 100 matches the store game id from init, so the gift data finds its name.
        srv.games.put(100, Map.of("gamename", "掼蛋", "game_size", 1024));
        srv.addGift(7, 100, "掼蛋", "新手礼包");
        // Of these two message types getMsgList returns just one.
        u.data.put("msglist", List.of(Map.of("msgType", 1), Map.of("msgType", 4)));
        u.data.put("bubble", Map.of("content", "hi", "type", "1"));

        assertEquals("掼蛋", ((com.ld.sdk.account.api.result.GameInfoBean) val(c -> api.getGiftData(c::accept))).gamename);
        List<PackageResultInfo.DataBean.ReceivedlistBean> gifts = val(c -> mgr.getPackageData(c::accept));
        assertEquals(7, gifts.get(0).id);
        AtomicReference<String> code = new AtomicReference<>();
        // The code is stored as "200:" plus the package code, and substring(4) removes that
        // prefix.
        mgr.receivePackageCode("100", "2001", "7", (c, m, p) -> code.set(c + ":" + p));
        assertTrue(await(code).startsWith("200:"));
        List<PackageResultInfo.DataBean.ReceivedlistBean> mine = val(c -> mgr.getNewMyPackage(c::accept));
        assertEquals(code.get().substring(4), mine.get(0).packageCode);
        // querGiftCode finds the received code by gift id.
        assertEquals(code.get().substring(4), mgr.querGiftCode("7"));

        assertEquals(1, ((List<?>) val(c -> mgr.getMsgList(c::accept))).size());
        assertNotNull(val(c -> mgr.getMyCoupon(c::accept)));
        assertNotNull(val(c -> mgr.getVipInfo(c::accept)));
        assertNotNull(val(c -> mgr.getBirthday(c::accept)));
        AtomicReference<String> coins = new AtomicReference<>();
        // The listener hears seven values; only the code and the coin number are kept.
        mgr.getLdBitNum((c, m, num, score, st, disc, charge) -> coins.set(c + ":" + num));
        assertEquals("1000:0", await(coins));

        LinkedTreeMap<String, ?> devices = val(c -> mgr.getTrustDevice(c::accept));
        assertEquals(1, devices.size());
        // The single trusted device is deleted by its key, and the list then comes back empty.
        assertEquals(1000, req(l -> mgr.delTrustDevice(devices.keySet().iterator().next(), l))[0]);
        assertTrue(((Map<?, ?>) val(c -> mgr.getTrustDevice(c::accept))).isEmpty());

        assertEquals("hi", ((com.ld.sdk.account.api.result.BubbleBean) val(c -> api.getBubble(c::accept))).content);
        assertEquals(Integer.valueOf(0), val(c -> api.getPlayTime(c::accept)));
    }

    @Test
    public void keepAliveGivesTheGatewayAddress() {
        loggedIn();
        // The port is set before keep-alive so the answer carries it, and the server maps the
        // returned token to this user's uid.
        srv.gatewayPort = 7777;
        NetGatewayInfo info = val(c -> mgr.startKeepAlive(c::accept));
        assertEquals("127.0.0.1", info.ip);
        assertEquals(7777, info.port);
        assertEquals(srv.user(api.getCurSession().userName).uid, srv.gatewayTokens.get(info.token));
    }

    @Test
    public void loginResultCodes() {
        // loginResult maps a server answer to SDK codes without a request: 12 gives 3004 with an
        // empty mobile, 1002 gives 1006 keeping the message, and 200 gives 1000 and saves the
        // account.
        LoginResultInfo r = new LoginResultInfo();
        r.code = 12;
        Object[] out = login(l -> mgr.loginResult(r, "x", 1, l));
        assertEquals(3004, out[0]);
        assertEquals("", ((Session) out[2]).mobile);
        r.code = 1002;
        r.message = "请输入正确的验证信息";
        out = login(l -> mgr.loginResult(r, "x", 1, l));
        assertEquals(1006, out[0]);
        assertEquals(r.message, ((Session) out[2]).errorMessage);
        r.code = 200;
        r.data = new LoginResultInfo.DataBean();
        r.data.uid = "42";
        r.data.username = "someone1";
        out = login(l -> mgr.loginResult(r, "someone1", 1, l));
        assertEquals(1000, out[0]);
        assertTrue(((Session) out[2]).isLogin);
        assertEquals("someone1", AccountFileSystem.getInstance().autoLoadUser(ctx).userName);
    }

    @Test
    public void smsTypesReachTheServer() {
        // Each pair is an enum name and the type string the server must receive for it.
        String[][] expected = {{"TYPE_BANG_PHONE_CODE", "bindphone"}, {"TYPE_UNBIND_PHONE_CODE", "modifyphone"},
                {"TYPE_USER_GET_VERIFY_SMS_PHONE", "login"}, {"TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS", "login"},
                {"TYPE_RECEIVE_PACKAGE", "package"}, {"TYPE_LOGOFF_ACCOUNT", "cancel"}, {"TYPE_SECOND_VERIFY", "secondVerify"},
                {"TYPE_BIND_WECHAT", "bindwechat"}, {"TYPE_BIND_QQ", "bindqq"}};
        for (String[] e : expected) {
            sms("13600000000", VerifyCodeType.valueOf(e[0]));
            // The enum name is the failure message, naming the pair that broke.
            assertEquals(e[0], e[1], srv.smsType("13600000000"));
        }
        // "pwd" is refused for a phone with no account
        assertEquals("该手机号未注册", req(l -> api.waitCode("13600000000", VerifyCodeType.TYPE_FIND_PASSWORD_CODE, l))[1]);
    }

    @Test
    public void verifyDescRules() {
        // A user name made only of digits is refused.
        assertEquals(VerifyDesc.ACCOUNT_IS_NUMERIC, VerifyDesc.accountRegister("12345678", "pass1234", "pass1234"));
        assertEquals("", VerifyDesc.accountRegister("player01", "pass1234", "pass1234"));
        assertEquals(VerifyDesc.PHONE_NUMBER_FORMAT_ERROR, VerifyDesc.phoneValidation("12345"));
        assertEquals(VerifyDesc.VERIFY_CODE_NULL, VerifyDesc.phoneAndCodeValidation("13800000000", ""));
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR, VerifyDesc.phoneAndCodePasswordValidation("13800000000", "short", "1234"));
        LoginInfo li = new LoginInfo();
        li.loginmode = "phone";
        li.phone = "13800000000";
        // Phone mode without a code fails, and the listener hears the reason.
        assertFalse(VerifyDesc.checkLogin(li, (c, m, s) -> assertEquals("验证码不能为空", m)));
        li.loginmode = "username";
        li.username = "player01";
        li.password = "pass1234";
        // A null listener is accepted when the check passes.
        assertTrue(VerifyDesc.checkLogin(li, null));
        // A six-character name still passes.
        li.username = "play01";
        assertTrue(VerifyDesc.checkLogin(li, (c, m, s) -> { }));
        // A Latin real name is refused, while a name with a middle dot is accepted.
        assertEquals(VerifyDesc.REAL_NAME_FORMAT_ERROR, VerifyDesc.verifyIdCard("11010519491231002X", "Tom"));
        assertEquals("", VerifyDesc.verifyIdCard("11010519491231002X", "阿依·古丽"));
        // This number differs from the accepted one only in its last character and is refused, so
        // that character is checked.
        assertEquals("身份证无效，不是合法的身份证号码", VerifyDesc.verifyIdCard("110105194912310021", "张三"));
        // Letter-prefixed card numbers, with or without a bracketed last character, are accepted.
        assertEquals("", VerifyDesc.verifyIdCard("A123456789", "张三"));
        assertEquals("", VerifyDesc.verifyIdCard("A123456(3)", "张三"));
        // A nickname containing a space is refused.
        assertFalse(VerifyDesc.nickNameValidation(ctx, "a b"));
    }
}
