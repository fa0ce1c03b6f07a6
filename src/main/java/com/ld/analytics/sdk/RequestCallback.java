/*
 * Single-method callback; receivers must check for null before casting the data.
 */
package com.ld.analytics.sdk;

/**
 * Result of an LdApiManager request: the reply body, or null on failure.
 */
public interface RequestCallback {
    void callback(Object data);
}
