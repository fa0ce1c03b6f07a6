/*
 * Meant to be posted with a delay; the ticketLogin flag fixed at construction is passed unchanged
 * to startLogin when the task runs.
 */
package com.ld.sdk.account.ui.stackview;

/** The auto-login page's wait is over: the login starts. */
class LoginTimeoutTask implements Runnable {
    final LoginCompleteView view;
    final boolean ticketLogin;

    LoginTimeoutTask(LoginCompleteView view, boolean ticketLogin) {
        this.view = view;
        this.ticketLogin = ticketLogin;
    }

    @Override
    public void run() {
        view.startLogin(ticketLogin);
    }
}
