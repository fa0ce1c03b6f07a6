/*
 * Payment listener for orders started from the user-centre page; it holds the bridge so the result
 * runnable can reach back to it.
 */
package com.ld.sdk;

import com.ld.sdk.charge.listener.PayListener;

class UserCenterPayListener implements PayListener {
    final NewUserCenterJs js;

    UserCenterPayListener(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void callback(int code, String uid, String orderId, String payInfo, String desc) {
        // Handling moves onto the manager's handler. uid and orderId are dropped, and desc
        // becomes the toast text.
        UserAccountMgr.getInstance().getHandler().post(new PayResultRunnable(this, code, payInfo, desc));
    }
}
