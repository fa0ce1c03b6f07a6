/*
 * Shows each password field's reveal icon only while that field holds text, reading the fields and
 * icons directly from the RegisterView it was built with.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class PasswordWatcher implements MyEditText.TextWatcherListener {
    final RegisterView registerView;

    PasswordWatcher(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void afterTextChanged(EditText editText, final String text, final int textLength) {
        // Fields are matched by identity, and the username input also uses this watcher, so its
        // changes fall through both branches.
        if (editText == registerView.passwordInput) {
            registerView.showPasswordButton.setVisibility(textLength != 0 ? View.VISIBLE : View.GONE);
        } else if (editText == registerView.confirmPasswordInput) {
            registerView.showConfirmPasswordButton.setVisibility(textLength != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
