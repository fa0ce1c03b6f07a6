/*
 * Handles the answer to the phone login page's SMS code request and updates that page to match.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class PhoneLoginCodeCallback implements RequestListener {
    final PhoneLoginView page;

    PhoneLoginCodeCallback(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String msg) {
        // Closes the progress dialog whatever the result.
        page.activityOnDestroy();
        // On success, focus moves to the code field and the get-code view starts its countdown.
        // Otherwise the returned message is shown.
        if (code == 1000) { // 这里是成功
            // The field is made focusable, both normally and in touch mode, before requestFocus,
            // because requestFocus has no effect on a view that cannot take focus.
            page.passwordInput.setFocusable(true);
            page.passwordInput.setFocusableInTouchMode(true);
            page.passwordInput.requestFocus();
            VerifyCodeHelper.showToastAndCountdown(page.activity, msg, page.getCodeView);
        } else {
            LdToastUitl.ToastMessage(page.activity, msg);
        }
    }

}
