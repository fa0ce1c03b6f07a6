/*
 * Whenever the login page's username field gains focus, asks the page to put the cursor after its
 * text; losing focus does nothing.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
    final LoginAccountPage page;

    AccountFocusListener(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) page.moveUsernameCursorToEnd();
    }
}
