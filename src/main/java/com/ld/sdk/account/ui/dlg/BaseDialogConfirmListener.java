/*
 * Click listener for a BaseTipsDialog's confirm button: it runs onConfirmClick, then dismisses.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** The hook runs before the dismiss, so dismiss listeners see what it set. */
class BaseDialogConfirmListener implements View.OnClickListener {
    final BaseTipsDialog dialog;

    BaseDialogConfirmListener(BaseTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onConfirmClick();
        dialog.dismiss();
    }
}
