/*
 * Passes the result to onLoginResult together with the view's progressDialog. The dialog is read
 * when the callback runs, not when the listener was created.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

/** The quick-register page's login result. */
class QuickLoginResultListener implements LoginListener {
    final AccountLoginView view;

    QuickLoginResultListener(AccountLoginView view) {
        this.view = view;
    }

    @Override
    public void callback(int code, String message, Session session) {
        view.onLoginResult(view.progressDialog, code, message, session);
    }
}
