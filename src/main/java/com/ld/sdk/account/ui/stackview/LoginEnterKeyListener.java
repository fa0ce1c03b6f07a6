/*
 * Starts a login when Enter goes down in either login field, if the page's activity exists and is
 * not finishing. Key-up and null-event actions are ignored, and returning false lets default
 * editor handling run.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEnterKeyListener implements TextView.OnEditorActionListener {
    final LoginAccountPage page;

    LoginEnterKeyListener(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && page.activity != null && !page.activity.isFinishing() && event.getAction() == KeyEvent.ACTION_DOWN) {
            page.performLogin(page.activity);
        }

        return false;
    }
}
