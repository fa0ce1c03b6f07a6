/*
 * The button counterpart of the Enter-key listener; both call submitPasswordReset on the
 * find-password page.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** Resets the password. */
class ResetPasswordClickListener implements View.OnClickListener {
    final FindPasswordView page;

    ResetPasswordClickListener(FindPasswordView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.submitPasswordReset();
    }
}
