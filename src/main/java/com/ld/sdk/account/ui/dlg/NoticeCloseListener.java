/*
 * Click listener that only dismisses its NoticeDialog.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {
    final NoticeDialog dialog;

    NoticeCloseListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
