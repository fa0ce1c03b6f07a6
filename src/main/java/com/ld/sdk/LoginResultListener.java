/*
 * Routes a login result code to the game's login callback. Codes 3, 2 and 4 map to exit, logout
 * and account cancellation. Codes 1001 to 1004, or a null session, fail. Every other code is a
 * success, which also starts the keep-alive connection with the SDK's push and online listeners.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class LoginResultListener implements LoginListener {
    final SdkApiImpl sdkApi;
    final LoginCallBack loginCallBack;
    final Activity activity;

    LoginResultListener(SdkApiImpl sdkApi, LoginCallBack callBack, Activity activity) {
        this.sdkApi = sdkApi;
        this.loginCallBack = callBack;
        this.activity = activity;
    }

    @Override
    public void callback(int code, String message, Session session) {
        // Runs before any branch, so it happens whatever the code is.
        sdkApi.removePlayTime();
        if (3 == code) {//退出游戏
            loginCallBack.exitGame();
        } else if (2 == code) {//退出登录
            FlyingBall.getInstance().disappear();
            loginCallBack.loginLogout();
        } else if (4 == code) {//注销账号
            loginCallBack.accountCancellation();
        } else if (1001 == code || 1002 == code || 1003 == code || 1004 == code || session == null) {
            loginCallBack.loginFail(message);
        } else {
            int loginCode;
            // Collapses the code into a route. 1000 and 3002 give 0, other codes above 1000 give
            // 1, and the rest keep their value. For example, 1005 gives 1, 5 gives 5, and 0 stays
            // 0.
            if (code == 1000 || code == 3002) {
                loginCode = 0;
            } else if (code > 1000) {
                loginCode = 1;
            } else {
                loginCode = code;
            }
            if (code == 1000) {
                UserAccountMgr.getInstance().saveServiceAgreement(activity, true);
            }
            // Route 0 does not report success here. IdCardVerifyListener reports it once the
            // real-name check answers. Every other route reports success at once.
            if (loginCode == 0) {
                LdReportDataMgr.getInstance().onLogin();
                sdkApi.checkRealNameAuth(activity, new IdCardVerifyListener(this, session));
            } else {
                if (!session.isAdult) {
                    sdkApi.checkPlayTime();
                }
                loginCallBack.loginSuccess(session.sessionId, session.timestamp, session.sign);
                UserAccountMgr.getInstance().showUserCenterDelayed();
                UserAccountMgr.getInstance().initMsgWebView();
                sdkApi.showBubble();
            }
            AccountApiImpl.getInstance().startKeepAlive(sdkApi.pushMsgEventListener, sdkApi.onlineEventListener);
        }
    }
}
