/*
 * Turns a dismiss of DeleteAccountDialog into a confirm callback when the dialog's flag is set.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnDismissListener {
    final DeleteAccountDialog dialog;
    final ConfirmCallback callback;

    DeleteDismissListener(DeleteAccountDialog dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Every dismiss reaches this point; onConfirm runs only when the dialog's dismissed flag
        // is true and a callback was given.
        if (dialog.dismissed && callback != null) {
            callback.onConfirm();
        }
    }
}
