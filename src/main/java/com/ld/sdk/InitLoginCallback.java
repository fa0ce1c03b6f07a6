/*
 * Listener for an init started from showLoginView; code 1000 is the only value it treats as
 * success.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.listener.RequestListener;

/** Init that showLoginView started on its own: on success the login goes on, else it fails. */
class InitLoginCallback implements RequestListener {
    final SdkApiImpl sdkApi;
    final Activity activity;
    final LoginCallBack loginCallBack;

    InitLoginCallback(SdkApiImpl sdkApi, Activity activity, LoginCallBack loginCallBack) {
        this.sdkApi = sdkApi;
        this.activity = activity;
        this.loginCallBack = loginCallBack;
    }

    @Override
    public void callback(int code, String message) {
        if (code == 1000) {
            // setHost is called before loginRequest, so the request comes after the host is set.
            sdkApi.setHost();
            sdkApi.loginRequest(activity, loginCallBack);
        } else {
            // Any other code fails the login with the init's message. loginCallBack is called
            // without a null check, so it must be set.
            loginCallBack.loginFail(message);
        }
    }
}
