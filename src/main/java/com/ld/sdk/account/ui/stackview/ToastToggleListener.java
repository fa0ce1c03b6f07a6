/*
 * Inverts the complete page's no-toast checkbox, so tapping the label works the same as tapping
 * the box.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** The 不再提示 text flips its box. */
class ToastToggleListener implements View.OnClickListener {
    final AccountCompleteView page;

    ToastToggleListener(AccountCompleteView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.noToastCheck.setChecked(!page.noToastCheck.isChecked());
    }
}
