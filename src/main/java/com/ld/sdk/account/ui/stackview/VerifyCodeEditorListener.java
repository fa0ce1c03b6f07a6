/*
 * Lets the Enter key in a verify-phone field submit the phone login, just as the page's submit
 * action does.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/** Enter in one of the fields: the phone check. */
class VerifyCodeEditorListener implements TextView.OnEditorActionListener {
    final VerifyPhonePage page;

    VerifyCodeEditorListener(VerifyPhonePage page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down of Enter submits, so one press submits once; an editor action that
        // carries no key event does nothing, and returning false leaves the event to default
        // handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            page.submitPhoneLogin();
        }
        return false;
    }
}
