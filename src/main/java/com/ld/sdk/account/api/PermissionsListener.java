/*
 * A single callback with no arguments, used for permission handling.
 */
package com.ld.sdk.account.api;

public interface PermissionsListener {
    void callback();
}
