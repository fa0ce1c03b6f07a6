/*
 * Reacts to the reply of the find-password page's SMS code request: it closes the progress dialog
 * shown while waiting, then on success moves focus to the code field and starts the get-code
 * countdown.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

/** The find-password page's SMS code was sent (countdown) or not (the reason shows). */
class VerifyCodeCallback implements RequestListener {
    final FindPasswordView view;
    final Dialog progressDialog;
    final Activity activity;

    VerifyCodeCallback(FindPasswordView view, Dialog progressDialog, Activity activity) {
        this.view = view;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public void callback(int code, String message) {
        // Dismissed before the result check, so the dialog also closes when the request failed.
        progressDialog.dismiss();
        if (VerifyCodeHelper.checkResultOrToast(activity, code, message)) {
            view.codeInput.requestFocus();
            VerifyCodeHelper.showToastAndCountdown(activity, message, view.getCodeText);
        }
    }
}
