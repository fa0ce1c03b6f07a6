/*
 * Finishes one registration request started by RegisterView. It releases the view's submitting
 * guard, closes the progress dialog and ends the report action. When handleRegisterResult accepts
 * the result, it stores the account and empties the three input fields.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.report.ActionReporter;

class RegisterCallback implements RequestListener {
    final RegisterView registerView;
    final Dialog progressDialog;
    final Activity activity;
    final int reportId;
    final AccountInfo accountInfo;

    RegisterCallback(RegisterView registerView, Dialog progressDialog, Activity activity, int reportId, AccountInfo accountInfo) {
        this.registerView = registerView;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.reportId = reportId;
        this.accountInfo = accountInfo;
    }

    @Override
    public void callback(int code, String msg) {
        // Clearing the flag first lets the user submit again, whatever the outcome.
        registerView.submitting = false;
        progressDialog.dismiss();
        ActionReporter.getInstance().finishAction(
                activity, reportId, code == 1000 ? null : msg);
        if (registerView.handleRegisterResult(
                activity, accountInfo.userName, 1,
                code, msg, registerView.clickListener)) {
            UserAccountMgr.getInstance().setAccountInfo(accountInfo);
            registerView.usernameInput.setText("");
            registerView.passwordInput.setText("");
            registerView.confirmPasswordInput.setText("");
        }
    }
}
