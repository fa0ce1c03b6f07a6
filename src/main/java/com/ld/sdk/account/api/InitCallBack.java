/*
 * Told once init has succeeded, or given the reason it failed.
 */
package com.ld.sdk.account.api;

public interface InitCallBack {
    void onSuccess();

    void onFail(String errorMsg);
}
