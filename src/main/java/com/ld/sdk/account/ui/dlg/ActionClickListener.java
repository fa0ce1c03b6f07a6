/*
 * Click handler for an ActionDialog's action button: it always dismisses the dialog first, then
 * runs the callback only when one was given.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class ActionClickListener implements View.OnClickListener{

    final ActionDialog dialog;
    final ActionCallback callback;

    ActionClickListener(ActionDialog dialog, ActionCallback actionCallback) {
        this.dialog = dialog;
        this.callback = actionCallback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onAction();
        }
    }
}
