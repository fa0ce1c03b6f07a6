/*
 * Close button of the real-name dialog; the helper's dismissDialog does the closing.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class VerifyCloseClickListener implements View.OnClickListener {
    final VerifyIdCardDialogHelper helper;

    VerifyCloseClickListener(VerifyIdCardDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.dismissDialog();
    }
}
