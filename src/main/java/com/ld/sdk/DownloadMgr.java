/*
 * Downloads a file from a URL through OkDownload and reports progress, completion and errors to a
 * caller-supplied UpdateDownloadListener. The first onDownload call configures the OkDownload
 * singleton with an OkHttp connection factory. Each call then builds a single-connection task,
 * aimed at the given folder or a cache folder, and enqueues it with the shared
 * DownloadMgrListener. That listener reads mUpdateDownloadListener back from this object, so
 * events from any task go to the listener passed in the latest call. clearTask cancels only the
 * most recently started task.
 */
package com.ld.sdk;

import android.content.Context;
import android.os.Environment;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadMgr {

    private static DownloadMgr instance;
    /**
     * One listener is shared by all tasks. It forwards each event to whatever
     * mUpdateDownloadListener is set at the moment the event arrives.
     */
    private DownloadListener3 mDownloadListener = new DownloadMgrListener(this);
    private boolean isInit = false;
    UpdateDownloadListener mUpdateDownloadListener;
    private DownloadTask mDownloadTask;

    public void onDownload(Context context, String url,
                           UpdateDownloadListener updateDownloadListener) {
        onDownload(context, url, null, updateDownloadListener);
    }

    public void onDownload(Context context, String url, String path,
                           UpdateDownloadListener updateDownloadListener) {
        // Runs before the task is built and enqueued, so the OkDownload singleton is configured
        // before the first enqueue.
        initDownload(context);
        this.mUpdateDownloadListener = updateDownloadListener;
        // A null path falls back to getDiskCachePath. The file name is taken from the response,
        // and progress callbacks arrive on the UI thread no more often than every 500 ms.
        mDownloadTask = new DownloadTask.Builder(url,
                path == null ? getDiskCachePath(context) : new File(path))
                .setPreAllocateLength(true)
                .setFilenameFromResponse(true)
                .setAutoCallbackToUIThread(true)
                .setFilenameFromResponse(true)
                .setMinIntervalMillisCallbackProcess(500)
                .setPassIfAlreadyCompleted(false)
                .setPassIfAlreadyCompleted(true)
                .setConnectionCount(1)
                .setPriority(10)
                .build();
        mDownloadTask.setTag(url);

        mDownloadTask.enqueue(mDownloadListener);
    }

    private File getDiskCachePath(Context context) {
        // Uses the external cache dir when shared storage is mounted or cannot be removed, and the
        // internal cache dir otherwise.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir() :
                context.getCacheDir();
    }

    public static synchronized DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    private void initDownload(Context context) {
        if (isInit) {
            return;
        }
        // The flag is set before setup, so later calls skip it. Only the Context from the first
        // call is ever given to OkDownload.Builder.
        isInit = true;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.proxy(Proxy.NO_PROXY);
        OkDownload.setSingletonInstance(new OkDownload.Builder(context)
                .connectionFactory(new DownloadOkHttp3Connection.Factory().setBuilder(builder))
                .build());
    }

    public void clearTask() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }
}
