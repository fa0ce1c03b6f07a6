/*
 * Handles only the back key of the web dialog; other keys go on to normal handling.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back closes the web window when finishOnBack, otherwise it is ignored. */
class WebViewKeyListener implements DialogInterface.OnKeyListener {
    final WebViewDialog dialog;
    final boolean finishOnBack;

    WebViewKeyListener(WebViewDialog dialog, boolean finishOnBack) {
        this.dialog = dialog;
        this.finishOnBack = finishOnBack;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only key-up closes the dialog, so one press dismisses it once.
        if (finishOnBack && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        // Back is consumed even when finishOnBack is false, which keeps the dialog open.
        return true;
    }
}
