/*
 * Takes the verify-phone page's login answer on that page's behalf.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

/** The verify-phone page's login result, routed like every login page's. */
class PhoneLoginCallback implements LoginListener {
    final VerifyPhonePage page;

    PhoneLoginCallback(VerifyPhonePage page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String message, Session session) {
        // The button's label is restored for every result, success or failure.
        page.verifyButton.setText("验证并登录");
        // Passes 0 as the type and the page's own click listener, so any page change that follows
        // goes through that listener.
        page.handleLoginResult(page.activity, 0, code, message, session, page.clickListener);
    }
}
