/*
 * Called with the host activity; moves the shared message web view into a new WebViewDialog and
 * stores that dialog in mgr.msgDialog.
 */
package com.ld.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.WebViewDialog;

/** The message page asked to be shown (NewMsgJs.showWindow): it opens in a WebViewDialog on the host. */
class RefreshUserCenterListener implements LoginActivityListener {
    final UserAccountMgr mgr;
    final boolean finishOnBack;

    RefreshUserCenterListener(UserAccountMgr mgr, boolean finishOnBack) {
        this.mgr = mgr;
        this.finishOnBack = finishOnBack;
    }

    @Override
    public void listener(Activity activity) {
        // A view can have only one parent, so the web view leaves its old container before the
        // dialog adds it.
        if (mgr.msgWebView != null && mgr.msgWebView.getParent() != null) {
            ((ViewGroup) mgr.msgWebView.getParent()).removeView(mgr.msgWebView);
        }
        // finishOnBack is passed through unchanged.
        mgr.msgDialog = new WebViewDialog(activity, mgr.msgWebView, finishOnBack);
    }
}
