/*
 * Once the login activity is available, builds the offline notice dialog from the owning
 * OfflineNoticeTask's forceOffline flag and message, and stores it on SdkApiImpl as
 * mTimeOutDialog.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.OfflineDialog;

class TimeOutDialogListener implements LoginActivityListener {
    TimeOutDialogListener(OfflineNoticeTask owner) {
        this.owner = owner;
    }

    final OfflineNoticeTask owner;

    public void listener(Activity activity) {
        owner.sdkApi.mTimeOutDialog = new OfflineDialog(activity, owner.forceOffline, owner.message);
    }
}
