/*
 * Handles the answer to the bind page's SMS code request; the progress dialog is dismissed first,
 * whatever the result.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

/** The bind page's SMS code was sent (countdown on its button) or not (the reason shows). */
class BindPhoneCodeListener implements RequestListener {
    final BindPhoneView view;
    final Dialog progressDialog;
    final Activity activity;

    BindPhoneCodeListener(BindPhoneView view, Dialog progressDialog, Activity activity) {
        this.view = view;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public void callback(int code, String message) {
        progressDialog.dismiss();
        // Only when the helper reports success does focus move to the code field, where the user
        // types the code. The same message is then shown while the get-code button counts down.
        if (VerifyCodeHelper.checkResultOrToast(activity, code, message)) {
            view.codeEditText.requestFocus();
            VerifyCodeHelper.showToastAndCountdown(activity, message, view.getCodeButton);
        }
    }
}
