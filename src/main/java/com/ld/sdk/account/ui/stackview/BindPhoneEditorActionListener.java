/*
 * Submits the bind form only on the key-down of a hardware Enter key. A null event, as IME action
 * buttons send, is ignored.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/** Enter in one of the fields: binds the phone. */
class BindPhoneEditorActionListener implements TextView.OnEditorActionListener {
    final BindPhoneView page;

    BindPhoneEditorActionListener(BindPhoneView page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            page.submitBindPhone();
        }
        // Returns false every time, so the editor's default handling still runs.
        return false;
    }
}
