/*
 * Inverts the register page's agreement checkbox; any checked-change listener on that box then
 * runs just as it would for a tap on the box itself.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** A tap on the register page's agreement row flips its box. */
class AgreementLayoutClickListener implements View.OnClickListener {
    final RegisterView view;

    AgreementLayoutClickListener(RegisterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.agreeCheckBox.setChecked(!view.agreeCheckBox.isChecked());
    }
}
