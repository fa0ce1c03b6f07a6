/*
 * Starts a phone login when Enter is pressed down in the phone or code field, but only while the
 * activity is alive and the login button is enabled. It never consumes the event.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final PhoneLoginView page;

    EnterKeyListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && page.activity != null && !page.activity.isFinishing() && event.getAction() == KeyEvent.ACTION_DOWN && page.loginButton.isEnabled()) {
            page.doPhoneLogin(page.activity);
        }

        return false;
    }

}
