package com.ld.sdk;

import com.ld.sdk.charge.listener.PayListener;

class PayResultListener2 implements PayListener {
    final NewUserCenterJs js;

    PayResultListener2(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void callback(int code, String message, String extra, String data, String msg) {
        // Handling moves onto the manager's handler. message and extra are dropped, and msg
        // becomes the toast text.
        UserAccountMgr.getInstance().getHandler().post(new PayResultRunnable(this, code, data, msg));
    }
}
