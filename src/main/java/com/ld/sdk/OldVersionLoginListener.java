/*
 * Called with the host activity once the account manager has one, and builds an UpdateTipsDialog
 * on it; constructing the dialog is all it does.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.UpdateTipsDialog;

/** The LD app that answered the login is too old: the "update, then log in again" notice. */
class OldVersionLoginListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;

    OldVersionLoginListener(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void listener(Activity activity) {
        new UpdateTipsDialog(activity);
    }
}
