/*
 * Receives a payment's end: success with uid, order and ext, a cancel, or a failure.
 */
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String uid, String order, String ext);

    void payCancel();

    void payFail(String error);
}
