/*
 * Wraps a third-party login result. It reports the outcome and then forwards it to the manager's
 * temporary listener, if one is set.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.report.ActionReporter;

class QqWxLoginListener implements LoginListener {
    final UserAccountMgr mgr;
    final QQWXLoginInfo info;
    final int requestType;

    QqWxLoginListener(UserAccountMgr mgr, QQWXLoginInfo info, int requestType) {
        this.mgr = mgr;
        this.info = info;
        this.requestType = requestType;
    }

    @Override
    public void callback(int code, String message, Session session) {
        // Only code 2 with a main listener set skips the report and the temporary listener. With
        // no main listener, code 2 takes the normal path.
        if (code == 2 && mgr.loginListener != null) {
            mgr.loginListener.callback(code, message, session);

            return;
        }
        if (info.loginType.equals("wx") || info.loginType.equals("qq")) {
            // The reported error is null for 1000 or 3002 and the message for any other code.
            // Reporting happens only for the wx and qq login types.
            ActionReporter.getInstance().reportResult(mgr.activity, requestType, (code == 1000 || code == 3002) ? null : message);
        }
        if (null != mgr.tempLoginListener) {
            mgr.tempLoginListener.callback(code, message, session);
        }
    }
}
