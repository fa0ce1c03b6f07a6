/*
 * Generic callback with one value; DownloadClickListener uses it for LDQInfoResult and checks the
 * value for null.
 */
package com.ld.sdk.account.listener;

public interface RequestCallback<T> {
    void callback(T result);
}
