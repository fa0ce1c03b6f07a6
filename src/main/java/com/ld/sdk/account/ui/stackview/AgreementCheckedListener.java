/*
 * Copies each checked change of the quick-login page's agreement box into UserAccountMgr's
 * service-agreement accepted flag, so the manager holds the box's current state.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AccountLoginView view;

    AgreementCheckedListener(AccountLoginView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserAccountMgr.getInstance().setServiceAgreementAccepted(isChecked);
    }
}
