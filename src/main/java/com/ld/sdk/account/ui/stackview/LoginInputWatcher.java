/*
 * Enables the login button only when the phone field has at least 11 characters and the code field
 * at least 4; for example, 11 digits with a 3-character code leaves it disabled.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class LoginInputWatcher implements MyEditText.TextWatcherListener {
    final PhoneLoginView page;

    LoginInputWatcher(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(EditText editText, String text, int length) {
        if (page.accountInput.getTextLength() >= 11 && page.passwordInput.getTextLength() >= 4) {
            page.loginButton.setEnabled(true);
        } else {
            page.loginButton.setEnabled(false);
        }
    }
}
