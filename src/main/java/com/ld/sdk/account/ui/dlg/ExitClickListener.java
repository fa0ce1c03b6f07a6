/*
 * Closes the dialog first, then tells the optional exit listener; if none is set, the tap only
 * closes the dialog.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final AdExitDialog dialog;

    ExitClickListener(AdExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.exitListener != null) {
            dialog.exitListener.onExit();
        }
    }
}
