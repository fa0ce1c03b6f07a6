/*
 * Lazily created facade between the SDK's screens and AccountMgr. Nearly every method passes its
 * arguments unchanged to AccountMgr.getInstance() and returns its answer, so the session, token
 * and ids all live in AccountMgr. The login helpers only build a LoginInfo with a loginmode string
 * and send it through the same AccountMgr.login. Gift data and game info share one AccountMgr
 * method, and the keep-alive start goes to TcpManager directly instead.
 */
package com.ld.sdk.account;

import android.content.Context;

import com.brinonex.TcpManager;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.PlayTimeListener;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;

/**
 * The account calls the SDK's screens make. Each goes to AccountMgr; the login forms and the
 * keep-alive start are adapted here.
 */
public class AccountApiImpl {
    private static AccountApiImpl instance;

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public static synchronized AccountApiImpl getInstance() {
        if (instance == null) {
            instance = new AccountApiImpl();
        }
        return instance;
    }

    /**
     * Looked up on every call instead of cached, so each method uses whatever
     * AccountMgr.getInstance returns at that moment.
     */
    private static AccountMgr mgr() {
        return AccountMgr.getInstance();
    }

    public void init(Context context, InitInfo info, RequestListener listener) {
        mgr().init(context, info, listener);
    }

    public boolean isInit() {
        return mgr().isInit();
    }

    public boolean isLogin() {
        return mgr().isLogin();
    }

    public InitResult getInitResult() {
        return mgr().getInitResult();
    }

    public int getRealAuth() {
        return mgr().getRealAuth();
    }

    public boolean isPayVerifyCard() {
        return mgr().isPayVerifyCard();
    }

    public String getGameId() {
        return mgr().getGameId();
    }

    public String getChannelId() {
        return mgr().getChannelId();
    }

    public String getSunChannelId() {
        return mgr().getSunChannelId();
    }

    public String getAppKey() {
        return mgr().getAppKey();
    }

    /**
     * NewUserCenterJs.pay treats a null result as no logged-in user.
     */
    public Session getCurSession() {
        return mgr().getCurSession();
    }

    public String getUserToken() {
        return mgr().getUserToken();
    }

    public String getNewDeviceId() {
        return mgr().getNewDeviceId();
    }

    public boolean isBindPhone() {
        return mgr().isBindPhone();
    }

    /**
     * Both sign helpers only delegate; the signing itself happens in AccountMgr.
     */
    public String getSignHeader(String query) {
        return mgr().getSignHeader(query);
    }

    public String getSignBody(String content) {
        return mgr().getSignBody(content);
    }

    public void login(LoginInfo info, LoginListener listener) {
        mgr().login(info, listener);
    }

    public void accountLogin(String username, String password, LoginListener listener) {
        LoginInfo info = new LoginInfo();
        // Mode username fills only the name and password.
        info.loginmode = "username";
        info.username = username;
        info.password = password;
        mgr().login(info, listener);
    }

    public void phoneLogin(String phone, String code, LoginListener listener) {
        LoginInfo info = new LoginInfo();
        // Mode phone puts the code in auth, the same field autoLogin uses for its second argument.
        info.loginmode = "phone";
        info.phone = phone;
        info.auth = code;
        mgr().login(info, listener);
    }

    /** Logs in again with a saved session's uid and token; its user name lets AccountMgr keep the saved login way. */
    public void autoLogin(String sessionId, String loginInfo, LoginListener listener) {
        LoginInfo info = new LoginInfo();
        // Mode auto puts the saved session id in uid and loginInfo in auth.
        info.loginmode = "auto";
        info.uid = sessionId;
        info.auth = loginInfo;
        // Scans every saved user: if two entries share the id the later one's name wins, and with
        // no match username stays unset.
        for (Session s : AccountFileSystem.getInstance().getUserList(mgr().getContext())) {
            // The null check comes first, so a null sessionId matches nothing.
            if (sessionId != null && sessionId.equals(s.sessionId)) {
                info.username = s.userName;
            }
        }
        mgr().login(info, listener);
    }

    public void qqWxLogin(QQWXLoginInfo info, LoginListener listener) {
        mgr().qqWxLogin(info, listener);
    }

    public void generateUsername(RequestListener listener) {
        mgr().generateUsername(listener);
    }

    /**
     * Sent on as AccountMgr.registerAccount.
     */
    public void accountReg(AccountInfo info, RequestListener listener) {
        mgr().registerAccount(info, listener);
    }

    public void waitCode(String phone, VerifyCodeType type, RequestListener listener) {
        mgr().waitCode(phone, type, listener);
    }

    public void findPassword(AccountInfo info, RequestListener listener) {
        mgr().findPassword(info, listener);
    }

    public void bindPhone(AccountInfo info, RequestListener listener) {
        mgr().bindPhone(info, listener);
    }

    public void verifyIdCard(AccountInfo info, RequestListener listener) {
        mgr().verifyIdCard(info, listener);
    }

    public void entry_game(GameInfo info, RequestListener listener) {
        mgr().entry_game(info, listener);
    }

    /**
     * Callers here pass page-supplied types (NewUserCenterJs.logout) or a fixed 2
     * (TimeOutRunnable).
     */
    public void logoutPage(int type) {
        mgr().logoutPage(type);
    }

    public void onFunnel(String type, String desc, RequestListener listener) {
        mgr().onFunnel(type, desc, listener);
    }

    /** The gifts of the store game named in the init data. */
    public void getGiftData(GameInfoListener listener) {
        mgr().getGiftData(0, listener);
    }

    /**
     * Same AccountMgr call as getGiftData, with an explicit store game id instead of 0.
     */
    public void getGameInfo(int storeGameId, GameInfoListener listener) {
        mgr().getGiftData(storeGameId, listener);
    }

    public void getLDQVersionInfo(RequestCallback<LDQInfoResult> callback) {
        mgr().getLDQVersionInfo(callback);
    }

    public void getBubble(RequestCallback<BubbleBean> callback) {
        mgr().getBubble(callback);
    }

    public void getPlayTime(PlayTimeListener listener) {
        mgr().getPlayTime(listener);
    }

    /** Registers both listeners with the gateway connection and starts it. */
    public void startKeepAlive(PushMsgEventListener pushListener, OnlineEventListener onlineListener) {
        // Both listeners are added before initTcp, so events from the first connection can already
        // reach them.
        TcpManager.getInstance().addListener(pushListener);
        TcpManager.getInstance().addListener(onlineListener);
        TcpManager.getInstance().initTcp();
    }
}
