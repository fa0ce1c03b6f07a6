/*
 * Forwards a tap to the bind page's code request, passing the page's own activity as the context.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** Sends the bind page an SMS code. */
class BindPhoneGetCodeListener implements View.OnClickListener {
    final BindPhoneView page;

    BindPhoneGetCodeListener(BindPhoneView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.requestVerifyCode(page.activity);
    }
}
