/*
 * Toggles masking of the register page's password field by handing the eye button and false to
 * seePwdClick, as the confirmation listener does.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** The register page's eye icon on the password. */
class PasswordVisibilityListener implements View.OnClickListener {
    final RegisterView page;

    PasswordVisibilityListener(RegisterView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.passwordInput.seePwdClick(page.showPasswordButton, false);
    }
}
