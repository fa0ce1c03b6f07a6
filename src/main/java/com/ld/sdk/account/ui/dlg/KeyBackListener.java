/*
 * Routes the back key to the dialog's action view and consumes every back event.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the ActionDialog is the action itself, so its caller always hears the outcome. */
class KeyBackListener implements DialogInterface.OnKeyListener {
    final ActionDialog dialog;

    KeyBackListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only key-up clicks, so one press fires the action once rather than on both down and up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.actionView.performClick();
        }
        // Returning true for the down event as well keeps the dialog from closing by itself on
        // back.
        return true;
    }
}
