/*
 * Keeps the content view and link text so that the confirm layer can be built from them when 不同意
 * is tapped.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** 不同意: asks again on the confirm layer. */
class CancelClickListener implements View.OnClickListener {
    final AgreementEmpowerDialog dialog;
    final View contentView;
    final String linkValue;

    CancelClickListener(AgreementEmpowerDialog dialog, View contentView, String linkValue) {
        this.dialog = dialog;
        this.contentView = contentView;
        this.linkValue = linkValue;
    }

    @Override
    public void onClick(View v) {
        dialog.showConfirmLayer(contentView, linkValue);
    }
}
