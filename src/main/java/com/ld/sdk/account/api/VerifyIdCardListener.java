/*
 * Receives an ID card check's code, message and whether the holder is an adult.
 */
package com.ld.sdk.account.api;

public interface VerifyIdCardListener {
    void callback(int code, String message, boolean isAdult);
}
