/*
 * Handles the answer to the password reset request: the progress dialog closes and the message is
 * shown for every code.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

/** The password was reset: the message shows and the page goes back (login form, or closes from outside). */
class FindPasswordCallback implements RequestListener {
    final FindPasswordView page;
    final Dialog progressDialog;

    FindPasswordCallback(FindPasswordView page, Dialog progressDialog) {
        this.page = page;
        this.progressDialog = progressDialog;
    }

    @Override
    public void callback(int code, String message) {
        progressDialog.dismiss();
        VerifyCodeHelper.showToast(page.activity, message);
        if (code == 1000) {
            // Only code 1000 leaves the page, through a click on the page's back view so the usual
            // back handling runs. On any other code the form stays filled for another try.
            page.backView.performClick();
        }
    }
}
