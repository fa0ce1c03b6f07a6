/*
 * Handles taps on the phone login page's agreement row. The box is read back after setChecked, so
 * the saved flag always matches what the box shows.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.UserAccountMgr;

class PhoneAgreementClickListener implements View.OnClickListener {
    final PhoneLoginView page;

    PhoneAgreementClickListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the row toggles the box and saves the new state.
        page.mAcceptAgreementCheckBox.setChecked(!page.mAcceptAgreementCheckBox.isChecked());
        UserAccountMgr.getInstance().setServiceAgreementAccepted(page.mAcceptAgreementCheckBox.isChecked());
    }
}
