/*
 * Forwards the phone login's code, message and session unchanged to the page's onLoginResult,
 * which decides what happens next.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class PhoneLoginResultListener implements LoginListener {
    final PhoneLoginView page;

    PhoneLoginResultListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String message, Session session) {
        page.onLoginResult(code, message, session);
    }
}
