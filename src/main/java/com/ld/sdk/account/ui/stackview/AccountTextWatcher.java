/*
 * Keeps the login form consistent as the phone field is edited: emptying the number also clears
 * the code, and typing anything other than the shown account's username hides the portrait.
 */
package com.ld.sdk.account.ui.stackview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AccountTextWatcher implements TextWatcher {
    final PhoneLoginView page;

    AccountTextWatcher(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            page.passwordInput.setText("");
        }

        if (page.portraitView.getVisibility() == View.VISIBLE && !page.portraitUsername.equals(s.toString())) {
            page.showPortrait(null);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
