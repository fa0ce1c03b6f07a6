/*
 * When the view it is attached to gains focus, the phone login page moves its cursor to the end;
 * losing focus does nothing.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class AccountFocusChangeListener implements View.OnFocusChangeListener {
    final PhoneLoginView page;

    AccountFocusChangeListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.moveCursorToEnd();
        }
    }
}
