/*
 * Called with the host activity; builds an ApkInstallDialog there, stores it in the login
 * manager's loginDialog, and fills it from the version-info result.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;

/** No LD login app is installed: offers the LD app's download on the dialog host. */
class ShowLdqInfoListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;
    final LDQInfoResult result;

    ShowLdqInfoListener(WXQQLoginMgr mgr, LDQInfoResult result) {
        this.mgr = mgr;
        this.result = result;
    }

    @Override
    public void listener(Activity activity) {
        mgr.loginDialog = new ApkInstallDialog(activity);
        // Binding follows construction, so the dialog shows the app info from the request that
        // triggered it.
        mgr.loginDialog.bindAppInfo(result);
    }
}
