/*
 * Runs on every dismiss of the real-name dialog and reports a cancel unless the helper recorded a
 * verified result.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.DialogInterface;

import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * Closed without a result (only the optional dialog can be): the listener hears 3, which lets a
 * login go on and counts as not verified for a payment.
 */
class VerifyDismissListener implements DialogInterface.OnDismissListener {
    final VerifyIdCardDialogHelper helper;
    final VerifyIdCardListener listener;

    VerifyDismissListener(VerifyIdCardDialogHelper helper, VerifyIdCardListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When verified is true a result was reached, so nothing is sent here; with no listener
        // nothing is sent either.
        if (!helper.verified && listener != null) {
            listener.callback(3, "取消实名认证", false);
        }
    }
}
