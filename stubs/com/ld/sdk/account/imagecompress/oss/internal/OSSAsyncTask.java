// Replacement for the OSS upload client's handle on an upload in flight.
package com.ld.sdk.account.imagecompress.oss.internal;

import java.util.concurrent.Future;

/**
 * This task offers no cancel or wait, unlike the real OSSAsyncTask.
 */
public class OSSAsyncTask {
    final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }
}
