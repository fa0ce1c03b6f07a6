/*
 * Click listener that only dismisses its ActionDialog and calls no callback or hook.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class ActionDialogCloseListener implements View.OnClickListener {
    final ActionDialog dialog;

    ActionDialogCloseListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
