/*
 * Reads the user-centre URL from ApiConfig on each run and loads it into the manager's user-centre
 * web view.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.ApiConfig;

/** Loads the user-centre page into the shared web view, once its url is known. */
class PreloadUserCenterTask implements Runnable {
    final UserAccountMgr mgr;

    PreloadUserCenterTask(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        String url = ApiConfig.getInstance().getUserCenterUrl();
        // A null or empty URL leaves the web view untouched.
        if (url != null && !url.isEmpty()) {
            mgr.getUserCenterWebView().loadUrl(url);
        }
    }
}
