/*
 * Forwards a tap on the verify-phone page's button to submitPhoneLogin, with no checks of its own.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** Logs in with the verified phone. */
class VerifyButtonClickListener implements View.OnClickListener {
    final VerifyPhonePage page;

    VerifyButtonClickListener(VerifyPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.submitPhoneLogin();
    }
}
