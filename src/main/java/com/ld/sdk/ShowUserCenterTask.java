/*
 * Reloads the user-centre web view, or loads it fresh when nothing has been loaded yet.
 */
package com.ld.sdk;

/** After a login: the user-centre page loads again, so it shows the account now logged in. */
class ShowUserCenterTask implements Runnable {
    final UserAccountMgr mgr;

    ShowUserCenterTask(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        // getUrl is null before any load, so there is nothing to reload; the preload task runs
        // inline on this thread instead.
        if (mgr.getUserCenterWebView().getUrl() == null) {
            new PreloadUserCenterTask(mgr).run();
        } else {
            mgr.getUserCenterWebView().reload();
        }
    }
}
