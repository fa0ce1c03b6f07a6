/*
 * Receives a reply as raw text, which bypasses BaseApi's Gson parsing.
 */
package com.ld.sdk.account.api;

public interface StringResultCallback {
    /** The reply's raw text, or "" when the request failed. */
    void onResult(String text);
}
