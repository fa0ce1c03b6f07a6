/*
 * When the attached field gains focus, the quick-login page moves its username cursor to the end;
 * losing focus is ignored.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final AccountLoginView view;

    UsernameFocusListener(AccountLoginView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            view.moveUsernameCursorToEnd();
        }
    }
}
