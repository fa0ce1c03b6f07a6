/*
 * Dismisses the agreement dialog when the view this listener is attached to is tapped.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AgreementDialog dialog;

    BackClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
