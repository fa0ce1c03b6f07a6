/*
 * Tells the two fields apart by comparing the target reference, and both branches return at once
 * while suppressTextWatch is set. Each ordinary edit recomputes the login button from both
 * lengths.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.EditText;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class PasswordLoginTextWatcher implements MyEditText.TextWatcherListener {
    final LoginAccountPage page;

    PasswordLoginTextWatcher(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(EditText target, String text, int len) {
        if (target == page.usernameInput) {
            // Skips edits made by autoFillAccount.
            if (page.suppressTextWatch) return;
            // Typing while the account list is open hides the list and toggles the page's list
            // state to match.
            if (page.accountListLayout.getVisibility() == View.VISIBLE) {
                page.accountListLayout.setVisibility(View.GONE);
                page.toggleAccountList(true);
            }
            // Clearing the name clears the password too.
            if (text.equals("")) {
                page.passwordInput.setText("");
            }
            // Login is enabled only when both fields have at least 6 characters; for example, a
            // 5-character name keeps it disabled.
            boolean loginReady = len < 6 || page.passwordInput.getTextContent().length() < 6 ? false : true;
            page.loginButton.setEnabled(loginReady);
            // Editing the name of a filled saved account drops its saved state and placeholder
            // password.
            if (page.hasSavedUsername) {
                page.resetLoginState();
            }
        } else if (target == page.passwordInput) {
            if (page.suppressTextWatch) return;
            // The first edit to an autofilled password wipes the placeholder instead of editing
            // it.
            if (page.hasSavedPassword) {
                page.hasSavedPassword = false;
                // The flag is reset before the clear, so if the clear calls this watcher again,
                // that call takes the ordinary path instead of clearing again.
                page.passwordInput.setText("");
            } else {
                // While isAdServing is true, the eye icon and onPageShown are skipped, but the
                // button state below is still updated.
                if (!LdReportDataMgr.getInstance().isAdServing()) {
                    page.seePwdImage.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
                    page.onPageShown();
                }
                // The same 6-character rule, checked from the password side: a 6-character
                // password with a 5-character name keeps the button disabled.
                boolean loginReady = len < 6 || page.usernameInput.getTextContent().length() < 6 ? false : true;
                page.loginButton.setEnabled(loginReady);
            }
        }
    }
}
