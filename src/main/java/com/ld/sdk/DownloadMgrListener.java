/*
 * Bridges OkDownload's DownloadListener3 events to the UpdateDownloadListener held in DownloadMgr,
 * forwarding only progress, completion and error; start, connect, cancel, warn and retry are
 * ignored. Each callback reads the listener from the manager at event time and does nothing when
 * it is null.
 */
package com.ld.sdk;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

class DownloadMgrListener extends DownloadListener3
{
    final DownloadMgr downloadMgr;

    DownloadMgrListener(DownloadMgr downloadMgr) {
        this.downloadMgr = downloadMgr;
    }

    @Override
    protected void started(DownloadTask task) {

    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset,
                          long totalLength) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // Gives a whole-number percentage, truncated: 512 of 2048 bytes gives 25. With totalLength
        // 0, the float division yields NaN or Infinity, which casts to 0 or Integer.MAX_VALUE.
        int offset = (int) (((float) currentOffset / totalLength) * 100.0f);
        if (downloadMgr.mUpdateDownloadListener != null) {
            downloadMgr.mUpdateDownloadListener.progress(offset, currentOffset, totalLength);
        }
    }

    @Override
    protected void completed(DownloadTask task) {
        if (downloadMgr.mUpdateDownloadListener != null) {
            // Passes null to complete when the task has no file.
            if (task.getFile() != null) {
                downloadMgr.mUpdateDownloadListener.complete(task.getFile().getPath());
            } else {
                downloadMgr.mUpdateDownloadListener.complete(null);
            }
        }
    }

    @Override
    protected void canceled(DownloadTask task) {

    }

    @Override
    protected void error(DownloadTask task, Exception e) {
        if (downloadMgr.mUpdateDownloadListener != null) {
            downloadMgr.mUpdateDownloadListener.error();
        }
    }

    @Override
    protected void warn(DownloadTask task) {

    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {

    }
}
