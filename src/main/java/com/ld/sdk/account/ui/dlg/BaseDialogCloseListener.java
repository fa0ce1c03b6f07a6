/*
 * Runs the dialog's cancel hook before dismissing it, so dismiss listeners see what the hook set.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class BaseDialogCloseListener implements View.OnClickListener {
    final BaseTipsDialog dialog;

    BaseDialogCloseListener(BaseTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCancelClick();
        dialog.dismiss();
    }
}
