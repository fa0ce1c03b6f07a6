/*
 * Lets the user-centre web page call into the app, on top of the calls it inherits from NewMsgJs.
 * The web view's bridge thread runs these methods. Closing, hiding the dot and logging out are
 * posted to UserAccountMgr's handler instead of running there. pay reads the current session and
 * hands a filled ChargeInfo straight to PayApiImpl, and the result comes back through
 * UserCenterPayListener, which keeps a reference to this bridge.
 */
package com.ld.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.entry.ChargeInfo;

/**
 * The user centre's JS bridge "AndroidSdk": what the message page's bridge offers, plus closing
 * the user centre, clearing the ball's red dot, logging out and paying (e.g. LD coins).
 */
public class NewUserCenterJs extends NewMsgJs {
    /**
     * Kept so pay can open the payment screen; the same context is also passed to NewMsgJs.
     */
    final Context mContext;

    public NewUserCenterJs(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Posted rather than run inline, so the window work leaves the bridge thread for the
        // handler's thread.
        UserAccountMgr.getInstance().getHandler().post(new CloseUserCenterRunnable(this));
    }

    @JavascriptInterface
    public void hideRedDot() {
        UserAccountMgr.getInstance().getHandler().post(new HideRedDotRunnable(this));
    }

    /** type 2 logout, 3 exit the game, 4 account cancelled: the game hears it (ld_exit_login). */
    @JavascriptInterface
    public void logout(int type) {
        // The page's type value passes through unchanged; nothing here checks its range.
        UserAccountMgr.getInstance().getHandler().post(() -> AccountApiImpl.getInstance().logoutPage(type));
    }

    /** Pays the order the page describes (ChargeInfo's fields as JSON) for the logged-in user. */
    @JavascriptInterface
    public void pay(String orderJson) {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // With no logged-in user the call is dropped and the page gets no answer.
        if (session == null) {
            return;
        }
        // The page's JSON is parsed first, and every identity, credential and host field set below
        // overwrites what the page sent, so the page decides only the order details.
        ChargeInfo info = new Gson().fromJson(orderJson, ChargeInfo.class);
        info.uid = session.sessionId;
        info.username = session.userName;
        info.gameId = AccountApiImpl.getInstance().getGameId();
        info.channel = AccountApiImpl.getInstance().getChannelId();
        info.sunChannel = AccountApiImpl.getInstance().getSunChannelId();
        info.appSecret = AccountApiImpl.getInstance().getAppKey();
        info.token = AccountApiImpl.getInstance().getUserToken();
        info.deviceId = AccountApiImpl.getInstance().getNewDeviceId();
        info.payHost = ApiConfig.getInstance().getPayHost();
        info.payH5Host = ApiConfig.getInstance().getPayH5Host();
        PayApiImpl.getInstance().showPay(mContext, info, new UserCenterPayListener(this));
    }
}
