/*
 * Wraps two Android actions around an Activity supplied later through init: opening an APK in the
 * system installer and sending a file through the share chooser. A lazily created singleton holds
 * a GetActivity callback whose default returns null. Until init stores a real callback, installApk
 * and shareFile only log and return. Both methods ask the callback again at each use rather than
 * keeping the Activity. Both turn the file path into a content URI under the authority formed by
 * the package name plus ".fileprovider".
 */
package com.alnelix.ttigd2.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppUtil {
    final static String TAG = "AppUtil";
    // 初始化标志
    public static boolean isInit = false;

    /**
     * Supplies the current Activity on demand; every public method here treats a null result as
     * not initialised.
     */
    public interface GetActivity {
        Activity execute();
    }

    /**
     * Request code sent with the share chooser, so a result handler in the Activity can tell this
     * share apart from its other requests.
     */
    private final int REQUEST_SYSTEM_SHARE = 9000001;

    /**
     * Default that answers null, so the null checks in installApk and shareFile stop both methods
     * before init has run.
     */
    private GetActivity getActivity = new GetActivity() {
        @Override
        public Activity execute() {
            return null;
        }
    };

    private static AppUtil instance;

    public static AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    /**
     * Runs at most once. isInit is set even when getActivity is null (setAppUtilActivity then
     * ignores it), so the first call decides and later calls are ignored.
     */
    public static void init(GetActivity getActivity) {
        if (isInit) {
            return;
        }

        try {
            getInstance().setAppUtilActivity(getActivity);
            isInit = true;
        } catch (Exception e) {
            Log.e(TAG, "init error ");
        }
    }

    /**
     * Replaces the callback only when one is given, so a null leaves the previous or default
     * callback in place.
     */
    private void setAppUtilActivity(GetActivity ga) {
        if (ga == null) {
            return;
        }
        getInstance().getActivity = ga;
    }

    /**
     * 安装apk文件
     *
     * @param filepath 需要安装的文件路径
     */
    public void installApk(String filepath) {
        if (getInstance().getActivity.execute() == null) {
            Log.i(TAG, "installApk 初始化activity失败");
            return;
        }

        try {
            // Lets any user read the file, so an installer given a plain file URI can open it; if
            // the change is refused, that is only logged and the install still goes ahead.
            new File(filepath).setReadable(true, false);
        } catch (SecurityException e) {
            Log.e(TAG, "installApk setReadable error " + e);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File apkFile = new File(filepath);

            Uri apkUri;

            // From Android N a plain file URI may not be handed to another app, so a FileProvider
            // content URI with a read grant is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getInstance().getActivity.execute().getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(getInstance().getActivity.execute(), authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // Grants read and write on the URI to each app that can handle the view intent, since
            // the flag on the intent covers only the app that is finally started.
            List<ResolveInfo> resInfoList = getInstance().getActivity.execute().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getInstance().getActivity.execute().grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            //发起Activity请求安装
            getInstance().getActivity.execute().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installApk getInstance().getActivity.execute().startActivity error " + e);
        }
    }

    /**
     * 分享文件
     *
     * @param path 需要分享的文件路径
     */
    public void shareFile(String path) {
        if (getInstance().getActivity.execute() == null) {
            Log.i(TAG, "shareFile 初始化activity失败");
            return;
        }

        try {
            File file = new File(path);
            if (file.exists()) {
                Log.d(TAG, "shareFile try share file with path=" + file.getPath());
                Intent intent = new Intent(Intent.ACTION_SEND);

                String title = "";
                Uri file_uri = FileProvider.getUriForFile(getInstance().getActivity.execute(),
                        getInstance().getActivity.execute().getPackageName() + ".fileprovider",
                        file);
                intent.putExtra(Intent.EXTRA_STREAM, file_uri);

                if (path.endsWith("png") || path.endsWith("jpg")) {
                    intent.setType("image/*"); // 分享图片
                    title = "分享图片";
                } else {
                    intent.setType("*/*");  // 分享文件
                    title = "分享文件";
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets whichever app is picked in the chooser read and write the content URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getInstance().getActivity.execute().startActivityForResult(Intent.createChooser(intent, title), REQUEST_SYSTEM_SHARE);
            } else {
                Log.w(TAG, "shareFile: 分享的文件不存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "shareFile failed, exception=" + e.toString());
        }
    }
}
