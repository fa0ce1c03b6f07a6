/*
 * Callback for an SMS code request: a code, a message and a data string.
 */
package com.ld.sdk.account.listener;

public interface VerifyCodeCallback {
    void callback(int code, String msg, String data);
}
