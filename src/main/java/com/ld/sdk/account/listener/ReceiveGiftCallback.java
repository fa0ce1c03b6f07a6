/*
 * Callback for a gift claim: a code, a message and the package code.
 */
package com.ld.sdk.account.listener;

public interface ReceiveGiftCallback {
    void callback(int code, String msg, String packageCode);
}
