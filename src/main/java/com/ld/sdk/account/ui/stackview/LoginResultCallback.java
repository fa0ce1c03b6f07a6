/*
 * Adapter from the account API's LoginListener to the page: each callback passes its code, message
 * and session unchanged to onLoginResult.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class LoginResultCallback implements LoginListener {
    final LoginAccountPage page;

    LoginResultCallback(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public void callback(int errCode, String message, Session session) {
        page.onLoginResult(errCode, message, session);
    }
}
