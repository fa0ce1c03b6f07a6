/*
 * Each AliPayTask run delivers exactly one of these three outcomes, on the UI thread.
 */
package com.ld.sdk.charge.api;

/** The outcome of an Alipay payment (AliPayTask). */
public interface AliPayCallback {
    void onFail(String msg);

    void onResult(String msg);

    void onCancel();
}
