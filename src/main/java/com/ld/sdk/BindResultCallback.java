/*
 * Handles an account-binding result. On code 1000 the returned data becomes the argument of the
 * page's bindSuccess script call, and a fixed success toast is shown. Any other code toasts the
 * returned text instead.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class BindResultCallback implements RequestListener {
    final WXQQLoginMgr.QqWxBindBroadcast broadcast;
    final Context context;

    BindResultCallback(WXQQLoginMgr.QqWxBindBroadcast broadcast, Context context) {
        this.broadcast = broadcast;
        this.context = context;
    }

    @Override
    public void callback(int code, String data) {
        String msg;
        if (1000 == code) {
            UserAccountMgr.getInstance().callWebSdkFunction("bindSuccess(" + data + ")");
            msg = "绑定成功";
        } else {
            msg = data;
        }
        LdToastUitl.ToastMessage(context, msg);
    }
}
