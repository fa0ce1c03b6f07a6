/*
 * Passes each request result's code and message unchanged to the owning AccountLoginPage's
 * onRequestResult.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.listener.RequestListener;

class LoginPageRequestCallback implements RequestListener {
    final AccountLoginPage loginPage;

    LoginPageRequestCallback(AccountLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public void callback(int code, String message) {
        loginPage.onRequestResult(code, message);
    }
}
