/*
 * Reports a plug state through one boolean callback.
 */
package com.ld.sdk.account.api;

public interface PlugCallback {
    void callback(boolean state);
}
