/*
 * Dismisses the tips first, then passes the same click to the stored listener, which continues the
 * login.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

/** The user has noted the credentials: the login goes on. */
class ScreenshotSubmitListener implements View.OnClickListener {
    final ScreenshotTipsDialog dialog;

    ScreenshotSubmitListener(ScreenshotTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.clickListener.onClick(v);
    }
}
