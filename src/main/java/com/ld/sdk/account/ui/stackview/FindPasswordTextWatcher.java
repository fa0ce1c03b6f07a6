/*
 * Recomputes the reset button's state after a change in any of the three fields. It only checks
 * that each field is non-empty, so even a one-character password enables it.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

/** The reset works once phone, new password and code are all typed. */
class FindPasswordTextWatcher implements MyEditText.TextWatcherListener {
    final FindPasswordView page;

    FindPasswordTextWatcher(FindPasswordView page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(EditText target, String text, int length) {
        page.forgetPasswordButton.setEnabled(page.phoneInput.getTextLength() > 0
                && page.passwordInput.getTextLength() > 0 && page.codeInput.getTextLength() > 0);
    }
}
