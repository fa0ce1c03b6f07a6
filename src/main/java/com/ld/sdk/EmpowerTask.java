/*
 * A Runnable whose run only constructs AgreementEmpowerDialog with the link and callback it
 * captured.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.ui.dlg.AgreementEmpowerDialog;

/** Shows the consent dialog on the game activity; linkValue is the third-party list's url. */
class EmpowerTask implements Runnable {
    final SdkApiImpl sdkApi;
    final String linkValue;
    final UserEmpowerCallback callback;

    EmpowerTask(SdkApiImpl sdkApi, String linkValue, UserEmpowerCallback callback) {
        this.sdkApi = sdkApi;
        this.linkValue = linkValue;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The dialog is built on UserAccountMgr's current activity, not on an activity captured
        // when the task was made.
        new AgreementEmpowerDialog(UserAccountMgr.getInstance().getActivity(), linkValue, callback);
    }
}
