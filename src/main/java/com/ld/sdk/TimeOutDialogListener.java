package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.OfflineDialog;

class TimeOutDialogListener implements LoginActivityListener {
    TimeOutDialogListener(LoginFlowState loginFlowState) {
        this.owner = loginFlowState;
    }

    final LoginFlowState owner;

    public void listener(Activity activity) {
        owner.sdkApi.mTimeOutDialog = new OfflineDialog(activity, owner.forceOffline, owner.message);
    }
}
