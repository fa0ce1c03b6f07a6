/*
 * Dialog action that passes the stored error message unchanged to the game's PayCallback.payFail
 * when the dialog fires it.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.ui.dlg.ActionCallback;

/** The pay error dialog was confirmed: the game hears the payment failed. */
class PayErrorCallback implements ActionCallback {
    final PayCallback payCallback;
    final String message;

    PayErrorCallback(PayCallback payCallback, String message) {
        this.payCallback = payCallback;
        this.message = message;
    }

    @Override
    public void onAction() {
        payCallback.payFail(message);
    }
}
