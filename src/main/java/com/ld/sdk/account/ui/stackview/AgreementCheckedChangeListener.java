/*
 * Copies each checked change of the phone login page's agreement box into UserAccountMgr's
 * service-agreement accepted flag, whether the user or the code changed the box.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class AgreementCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneLoginView page;

    AgreementCheckedChangeListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserAccountMgr.getInstance().setServiceAgreementAccepted(isChecked);
    }
}
