package com.ld.sdk.account.ui.dlg;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final ActionDialog dialog;

    CloseClickListener2(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
