/*
 * Follows a download through progress counts, then either a file path or an error.
 */
package com.ld.sdk.account.api;

public interface UpdateDownloadListener {
    void complete(String path);

    void error();

    void progress(int total, long progress, long available);
}
