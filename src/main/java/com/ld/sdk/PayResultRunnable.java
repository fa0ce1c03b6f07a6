/*
 * Acts on a payment result inside a posted task. Code 0 refreshes the page wallet with the data,
 * and 3 forwards the data to the web page. -4 shows the login activity with a PayRetryRunnable,
 * and any other code toasts the message.
 */
package com.ld.sdk;

import com.ld.sdk.common.util.LdToastUitl;

class PayResultRunnable implements Runnable {
    final UserCenterPayListener outer;
    final int code;
    final String data;
    final String message;

    PayResultRunnable(UserCenterPayListener outer, int code, String data, String message) {
        this.outer = outer;
        this.code = code;
        this.data = data;
        this.message = message;
    }

    @Override
    public void run() {
        if (code == 0) {
            UserAccountMgr.getInstance().callWebSdkFunction("refreshLdWallet(" + data + ")");
        } else if (code == 3) {
            UserAccountMgr.getInstance().sendMessageToWeb(data);
        } else if (code == -4) {
            UserAccountMgr.getInstance().showLoginActivity(new PayRetryRunnable(this));
        } else {
            LdToastUitl.ToastMessage(this.outer.js.mContext, message);
        }
    }
}
