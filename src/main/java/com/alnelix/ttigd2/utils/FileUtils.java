/*
 * Starts a folder copy on a new background thread and reports to the Cocos JavaScript side by
 * evaluating calls to the named callback functions. The copy uses a FolderCopier whose pool has
 * one worker per available processor. A fresh FolderCopier is built for each call, since each one
 * shuts its pool down when its copy ends.
 */
package com.alnelix.ttigd2.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 负责处理复制本地文件的工具类
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns at once; the result comes through callbackJSFuncName and progress through
     * processJSFuncName, both on the GL thread.
     */
    static void copyFolder(final String src, final String dest, final String callbackJSFuncName, final String processJSFuncName) {
        Log.d(TAG, String.format("copyFolder, src: %s, dest: %s", src, dest));
        final FolderCopier folderCopier = new FolderCopier(Runtime.getRuntime().availableProcessors());

        new Thread(new Runnable() {
            public void run() {
                try {
                    folderCopier.copyFolderWithProgress(new File(src), new File(dest), callbackJSFuncName, processJSFuncName);
                } catch (IOException e) {
                    Log.e(TAG, "copy folder exception:");
                    e.printStackTrace();

                    // When copyFolderWithProgress throws, it never sends its own result, so the
                    // failure is posted here: a callback named "onCopyDone" is evaluated as
                    // "onCopyDone(false)".
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String evalString = String.format("%s(%s)", callbackJSFuncName, "false");
                                Log.d(TAG, "copyFolder exception, evalString: " + evalString);
                                Cocos2dxJavascriptJavaBridge.evalString(evalString);
                            } catch (Exception e) {
                                Log.e(TAG, "copyFolder exception, sendResultToCocos, eval string error:"+e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
