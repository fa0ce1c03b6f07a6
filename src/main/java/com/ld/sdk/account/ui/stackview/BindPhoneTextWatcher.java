/*
 * Checks both lengths after any change in either field, whichever one changed. For example, 11
 * phone characters with a 3-character code keep the button disabled.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

/** Binding works once an 11-digit phone and a code of at least 4 characters are typed. */
class BindPhoneTextWatcher implements MyEditText.TextWatcherListener {
    final BindPhoneView page;

    BindPhoneTextWatcher(BindPhoneView page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(EditText target, String text, int length) {
        page.bindButton.setEnabled(page.phoneEditText.getTextLength() >= 11 && page.codeEditText.getTextLength() >= 4);
    }
}
