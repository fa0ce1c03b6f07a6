/*
 * Receives the outcome of an AliPayTask: a failure stores its message and finishes as a failed
 * payment, a cancel tells the page, and plain results are ignored.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.api.AliPayCallback;

class AliPayCallbackImpl implements AliPayCallback {
    final ChargeWebListener owner;

    @Override
    public void onFail(final String msg) {
        owner.activity.payFailDesc = msg;
        owner.activity.isPayFail = true;
        owner.activity.quitAll();
    }

    @Override
    public void onResult(final String msg) {
    }

    @Override
    public void onCancel() {
        owner.activity.callWebViewMethod("aliPayCancel()");
    }

    AliPayCallbackImpl(ChargeWebListener owner) {
        this.owner = owner;
    }
}
