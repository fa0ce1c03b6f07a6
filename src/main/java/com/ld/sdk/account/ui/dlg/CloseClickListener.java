/*
 * Dismisses the AdExitDialog with no callback, unlike ExitClickListener, which also calls onExit.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** Close: the player keeps playing. */
class CloseClickListener implements View.OnClickListener {
    final AdExitDialog dialog;

    CloseClickListener(AdExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
