/*
 * Callback for a single image upload that reports only a code and a message.
 */
package com.ld.sdk.account.listener;

public interface UploadImageListener {
    void callBack(int code, String msg);
}
