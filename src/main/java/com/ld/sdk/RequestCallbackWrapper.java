/*
 * Reports each request result before passing it on. The error text is reported only when the code
 * is not 1000. The wrapped listener, when present, then receives the same code and message.
 */
package com.ld.sdk;

import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.report.ActionReporter;

class RequestCallbackWrapper implements RequestListener {
    final UserAccountMgr mgr;
    final int requestType;
    final RequestListener listener;

    RequestCallbackWrapper(UserAccountMgr mgr, int requestType, RequestListener listener) {
        this.mgr = mgr;
        this.requestType = requestType;
        this.listener = listener;
    }

    @Override
    public void callback(int code, String errorMessage) {
        ActionReporter.getInstance().reportResult(mgr.activity, requestType, (code == 1000) ? null : errorMessage);
        if (listener != null) {
            listener.callback(code, errorMessage);
        }
    }
}
