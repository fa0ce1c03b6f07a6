/*
 * Receives whether the user agreed, as a single boolean.
 */
package com.ld.sdk.account.api;

public interface UserEmpowerCallback {
    void callback(boolean agreed);
}
