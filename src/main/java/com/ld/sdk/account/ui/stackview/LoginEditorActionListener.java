/*
 * Starts the quick login with the page's activity when a hardware Enter key goes down. Null events
 * from IME action buttons are ignored.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/** Enter in one of the fields: the quick login. */
class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final AccountLoginView page;

    LoginEditorActionListener(AccountLoginView page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            page.quickLogin(page.activity);
        }
        // Returns false, so the editor's default action still runs.
        return false;
    }
}
