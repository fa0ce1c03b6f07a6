/*
 * Calls the same submitBindPhone as the Enter-key listener, so the button and the keyboard behave
 * alike.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** Binds the phone. */
class BindPhoneSubmitListener implements View.OnClickListener {
    final BindPhoneView page;

    BindPhoneSubmitListener(BindPhoneView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.submitBindPhone();
    }
}
