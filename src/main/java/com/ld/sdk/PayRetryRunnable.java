/*
 * On the host activity, builds a real-name dialog that can be closed, and on code 1 reopens
 * payment with the charge info PayApiImpl still holds and the listener stored in
 * PayResultRunnable.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialogHelper;
import com.ld.sdk.charge.PayApiImpl;

/** The user centre's order needs a real name: the check on the host, then the same order again. */
class PayRetryRunnable implements LoginActivityListener {
    final PayResultRunnable result;

    PayRetryRunnable(PayResultRunnable result) {
        this.result = result;
    }

    @Override
    public void listener(Activity activity) {
        new VerifyIdCardDialogHelper(activity, (code, message, adult) -> {
            // The host is closed on every outcome, before any retry, so any code other than 1
            // simply ends here.
            UserAccountMgr.getInstance().closeLoginActivity();
            if (code == 1) {
                PayApiImpl.getInstance().showPay(activity.getApplicationContext(),
                        PayApiImpl.getInstance().getChargeInfo(), result.outer);
            }
        }, false);
    }
}
