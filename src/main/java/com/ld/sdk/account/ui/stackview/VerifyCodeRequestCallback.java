/*
 * Reacts to the verify-phone page's SMS code reply: the waiting dialog always closes, and the
 * page's get-code button starts its countdown only when VerifyCodeHelper accepts the result; on a
 * failure, that check shows the toast itself.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

/** The verify-phone page's SMS code was sent (countdown) or not (the reason shows). */
class VerifyCodeRequestCallback implements RequestListener {
    final VerifyPhonePage page;
    final Dialog progressDialog;

    VerifyCodeRequestCallback(VerifyPhonePage page, Dialog progressDialog) {
        this.page = page;
        this.progressDialog = progressDialog;
    }

    @Override
    public void callback(int code, String message) {
        progressDialog.dismiss();
        if (VerifyCodeHelper.checkResultOrToast(page.activity, code, message)) {
            VerifyCodeHelper.showToastAndCountdown(page.activity, message, page.getCodeButton);
        }
    }
}
