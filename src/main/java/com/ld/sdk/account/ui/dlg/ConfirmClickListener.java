/*
 * Passes the dialog's content view to cancelEmpower, the method that finishes the 同意 path.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** 同意: the agreement is saved and the game hears true. */
class ConfirmClickListener implements View.OnClickListener {
    final AgreementEmpowerDialog dialog;
    final View contentView;

    ConfirmClickListener(AgreementEmpowerDialog dialog, View contentView) {
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        dialog.cancelEmpower(contentView);
    }
}
