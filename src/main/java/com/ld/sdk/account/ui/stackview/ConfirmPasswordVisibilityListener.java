/*
 * Toggles masking of the confirmation field by handing the eye button and false to seePwdClick, as
 * the password icon listener does for its own field.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** The register page's eye icon on the password confirmation. */
class ConfirmPasswordVisibilityListener implements View.OnClickListener {
    final RegisterView page;

    ConfirmPasswordVisibilityListener(RegisterView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.confirmPasswordInput.seePwdClick(page.showConfirmPasswordButton, false);
    }
}
