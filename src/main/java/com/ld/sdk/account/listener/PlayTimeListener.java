/*
 * Callback that reports a play time, counted in whole seconds.
 */
package com.ld.sdk.account.listener;

public interface PlayTimeListener {
    void callback(int seconds);
}
