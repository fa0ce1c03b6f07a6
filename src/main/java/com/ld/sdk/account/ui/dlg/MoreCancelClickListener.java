/*
 * Dismisses before calling back, so the game hears false after the dialog is already gone.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** 退出游戏 on the confirm layer: the agreement is declined and the game hears false. */
class MoreCancelClickListener implements View.OnClickListener {
    final AgreementEmpowerDialog dialog;

    MoreCancelClickListener(AgreementEmpowerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.callback(false);
    }
}
