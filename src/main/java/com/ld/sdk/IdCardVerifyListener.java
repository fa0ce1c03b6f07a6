/*
 * Finishes a login after the real-name check that LoginResultListener starts, using the session
 * captured there. A cancelled or closed check ends the login as a failure. Any other result
 * completes it.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class IdCardVerifyListener implements VerifyIdCardListener {
    final LoginResultListener parent;
    final Session session;

    IdCardVerifyListener(LoginResultListener parent, Session session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public void callback(int code, String message, boolean bShow) {
        // 认证被取消或关闭：退出登录页并回调登录失败
        if (code == 4 || code == 2) {
            AccountApiImpl.getInstance().logoutPage(89);
            FlyingBall.getInstance().disappear();
            parent.loginCallBack.loginFail(message);
            return;
        }
        // Only non-adult sessions get the play-time check, and it runs before success is reported.
        if (!session.isAdult) {
            parent.sdkApi.checkPlayTime();
        }
        parent.loginCallBack.loginSuccess(session.sessionId, session.timestamp, session.sign);
        // Unlike the direct success path in LoginResultListener, this path also shows the floating
        // window before the user center, message view and bubble are set up.
        parent.sdkApi.showFloatWindow(parent.activity, true);
        UserAccountMgr.getInstance().showUserCenterDelayed();
        UserAccountMgr.getInstance().initMsgWebView();
        parent.sdkApi.showBubble();
    }
}
