/*
 * Copies a directory tree on a fixed thread pool and reports progress and completion to Cocos
 * JavaScript through function calls posted to the GL thread. copyFolderWithProgress first counts
 * the files. It then walks the tree, creating directories on the calling thread and submitting one
 * copy task per file. Finally it shuts the pool down and blocks until every task ends. The tasks
 * share an atomic copied-file counter and, under the instance lock, the time of the last progress
 * update; since the pool is shut down at the end of a run, each instance performs one copy.
 */
package com.alnelix.ttigd2.utils;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 用来多线程复制文件夹中的文件的工具类
 */
public class FolderCopier {

    private final String TAG = "FolderCopier";

    private static final int UPDATE_INTERVAL_FILES = 100; // 每复制100个文件更新一次
    private static final int UPDATE_INTERVAL_MS = 300; // 或每300毫秒更新一次

    /**
     * Set by counting before any task is submitted, so the first progress message already carries
     * the final total.
     */
    private int totalFiles = 0;
    private final AtomicInteger copiedFiles = new AtomicInteger(0);
    private final ExecutorService executor;

    private String processJSFuncName = "";

    private boolean isRunning;

    /**
     * Read and written only inside the synchronized block of the copy tasks.
     */
    private long lastUpdateTime = 0;

    public FolderCopier(int numberOfThreads) {
        executor = Executors.newFixedThreadPool(numberOfThreads);
    }

    /**
     * Used below Android O, where java.nio.file.Files is not available. read returns -1 at end of
     * file, which ends the loop, and the finally block closes both streams even when a write
     * fails.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // 复制数据
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // 关闭资源
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Each directory is created on the caller's thread before its children are visited, so a file
     * task is only submitted after its parent folder exists.
     */
    private void copyFolderRecursively(File sourceFolder, File destinationFolder, ExecutorService executor) throws IOException {
        if (sourceFolder.isDirectory()) {
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }

            String files[] = sourceFolder.list();
            if (files != null) {
                for (String file : files) {
                    copyFolderRecursively(new File(sourceFolder, file), new File(destinationFolder, file), executor);
                }
            }
        } else {
            // Each file becomes its own task; a failed copy is only printed, so the copied count
            // stays below the total.
            executor.submit(() -> {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.copy(sourceFolder.toPath(), destinationFolder.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        copyFile(sourceFolder, destinationFolder);
                    }

                    int currentCount = copiedFiles.incrementAndGet();

                    synchronized (this) {
                        // With 250 files, updates go out at least at files 100 and 200, plus any
                        // that fall due on the timer; the lock keeps lastUpdateTime consistent
                        // between pool threads.
                        if (currentCount % UPDATE_INTERVAL_FILES == 0 || (System.currentTimeMillis() - lastUpdateTime >= UPDATE_INTERVAL_MS)) {
                            lastUpdateTime = System.currentTimeMillis();
                            updateProgress(processJSFuncName, currentCount, totalFiles);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Counts only non-directory entries, matching the tasks copyFolderRecursively submits; a plain
     * file passed in as folder counts as one.
     */
    private int countFilesRecursively(File folder) throws IOException {
        int count = 0;
        if (folder.isDirectory()) {
            String[] files = folder.list();
            if (files != null) {
                for (String file : files) {
                    File srcFile = new File(folder, file);
                    count += countFilesRecursively(srcFile);
                }
            }
        } else {
            count++;
        }
        return count;
    }

    private void updateProgress(String processJSFuncName, int copiedFiles, int totalFiles) {
        // 更新进度
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, a function "onProgress" at 100 of 250 files is evaluated as
                    // "onProgress(100,250)".
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("%s(%d,%d)", processJSFuncName, copiedFiles, totalFiles));
                } catch (Exception e) {
                    Log.e(TAG, "copyFolderWithProgress, sendProgressToCocos, eval string error:"+e);
                }
            }
        });
    }

    public void copyFolderWithProgress(File sourceFolder, File destinationFolder, String callbackJSFuncName, String processJSFuncName) throws IOException {
        this.processJSFuncName = processJSFuncName;

        if (isRunning) {
            Log.w(TAG, "copyFolderWithProgress while is running!!");
            return;
        }

        isRunning = true;
        long beginTime = System.currentTimeMillis();
        boolean isDone = false;

        totalFiles = countFilesRecursively(sourceFolder);
        copyFolderRecursively(sourceFolder, destinationFolder, executor);
        executor.shutdown();

        try {
            // Waits with no practical time limit for every submitted copy to finish.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            // Success means every counted file was copied: an empty source gives 0 of 0 and
            // reports true, while one failed file makes it report false.
            isDone = copiedFiles.get() == totalFiles;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and reports failure.
            Thread.currentThread().interrupt();
            isDone = false;
        }

        long costTime = System.currentTimeMillis() - beginTime;
        Log.d(TAG, String.format("copyFolder from %s to %s, cost: %d: ", sourceFolder, destinationFolder, costTime));

        isRunning = false;

        final boolean finalIsDone = isDone;


        // The result goes through the GL thread like the progress updates; a callback "onCopyDone"
        // becomes "onCopyDone(true)" on success.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String evalString = String.format("%s(%s)", callbackJSFuncName, finalIsDone ? "true" : "false");
                    Log.d(TAG, "copyFolderWithProgress, evalString: " + evalString);
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                } catch (Exception e) {
                    Log.e(TAG, "copyFolderWithProgress, sendResultToCocos, eval string error:"+e);
                }
            }
        });
    }

    /**
     * True once shutdown has been called and every submitted task has ended.
     */
    public boolean isTerminated() {
        return executor.isTerminated();
    }
}
