/*
 * Static helpers for an Android host app: package and version metadata, launching other apps and
 * URLs, restarting, clipboard, vibration, storage checks and reflective calls. init must supply
 * the Activity first, since nearly every method reaches the system through it. Metadata getters
 * check a PlayerPrefs value under a double-underscore key first. They then fall back to a public
 * field read reflectively from the BuildConfig class captured at class load. getPackageInfo and
 * getAllPlayerPrefsKeys return their results as JSON strings, and many methods catch failures and
 * return null, false, 0 or an empty value instead of throwing.
 */
package com.pririfen.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.pririfen.BuildConfig;
import com.pririfen.base.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppUtil {

    /**
     * Set once by the static initializer to the generated BuildConfig class;
     * getBuildConfigFieldValue returns null for every field while it is null.
     */
    static Class<?> BuildConfig = null;

    /**
     * Set by init and dereferenced without checks by most methods, so calling them before init
     * throws NullPointerException unless the method catches it, as openURL and restart do.
     */
    protected static Activity mActivity;

    /**
     * Optional override installed by setPackageInfo; when non-null, getPackageInfo describes it
     * instead of querying the package manager.
     */
    protected static PackageInfo packageInfo = null;

    /**
     * Appended to the channel name by getChannelName whenever it is not empty.
     */
    protected static String channelSuffix = "";

    static {
        initBuildConfig();
    }

    /**
     * Overload for a public static method with no parameters.
     */
    public static Object callStaticMethod(String classname, String methodName) {
        return AppUtil.callStaticMethod(classname, methodName, new Class[0],
                new Object[0]);
    }

    public static Object callStaticMethod(String classname, String methodName,
                                          Class<?> arg1type,
                                          Class<?> arg2type,
                                          Object arg1,
                                          Object arg2) {
        return AppUtil.callStaticMethod(classname, methodName, new Class[]{
                arg1type, arg2type}, new Object[]{arg1, arg2});
    }

    public static Object callStaticMethod(String classname, String methodName,
                                          Class<?> argtype,
                                          Object arg) {
        return AppUtil.callStaticMethod(classname, methodName, new Class[]{
                argtype}, new Object[]{arg});
    }

    /**
     * Class.forName resolves the class, and getMethod matches only public methods with exactly
     * these parameter types, so a method taking int must be described with int.class, not
     * Integer.class. The null receiver in invoke requires a static method. Every failure is logged
     * and swallowed, so a null result can mean a void method, a null return or an error.
     */
    public static Object callStaticMethod(String classname, String methodName, Class<?>[] argsType, Object[] args) {
        Object ret = null;
        try {
            Class<?> cls = Class.forName(classname);
            Method method = cls.getMethod(methodName, argsType);
            ret = method.invoke(null, args);
        } catch (Exception e) {
            Log.e("cxx", "exception " + e.getMessage());
        }
        return ret;
    }

    private static void canceledDialog() {
    }

    /**
     * 字符串拷贝到剪贴板
     */
    public static void copyBoard(String s) {
        // Null input returns before the activity is touched.
        if (s == null) {
            return;
        }
        ClipboardManager clipboard;
        clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, s);
        clipboard.setPrimaryClip(clip);
    }

    public static void init(Activity activity) {
        mActivity = activity;
    }

    private static void initBuildConfig() {
        try {
            // In a class literal the name can only mean a type, so this stores the imported
            // com.pririfen.BuildConfig class. Elsewhere in this class the bare name BuildConfig means
            // this field.
            BuildConfig = BuildConfig.class;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装应用
     */
    public static void installApk(String apkpath) {
        String[] cmdexec = new String[]{"chmod", "777", apkpath};
        try {
            Process process = Runtime.getRuntime().exec(cmdexec);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // FLAG_ACTIVITY_NEW_TASK lets the installer open as its own task from this non-activity
        // helper.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("file://" + apkpath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(apkpath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        mActivity.startActivity(intent);
    }

    /**
     * 检测一个类是否存在
     */
    public static boolean isClassExist(String clazzName) {
        // Class.forName also initializes the class, so its static initializers run as a side
        // effect of the check.
        boolean isExist = true;
        try {
            Class.forName(clazzName);
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 检测应用是否安装
     *
     * @param packagename 包名
     */
    public static boolean isInstalledApp(String packagename) {
        if (null == packagename || packagename.isEmpty()) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false here.
            mActivity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean isSupportTDAnalytics() {
        Log.i("AppConstant.PRIRIFEN_TAG", "---isSupportTDAnalytics---" + true);
        return true;
    }

    /**
     * 打开一个浏览器地址
     */
    public static boolean openURL(String urlString) {
        boolean result = true;
        // Any failure, such as no app handling the URI, yields false instead of propagating.
        try {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlString));
            mActivity.startActivity(i);
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 重启自己
     */
    public static boolean restart() {
        try {
            mActivity.getPackageManager();
            Intent intent = AppUtil.getSelfLaunchIntent();
            // makeRestartActivityTask builds an intent that clears the existing task and starts
            // the given component as its new root.
            Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
            mActivity.startActivity(mainIntent);
            // The process ends here right after the restart intent is handed to the system; false
            // is returned only when a step before this throws.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 设置渠道名字后缀
     */
    public static void setChannelSuffix(String suffix) {
        AppUtil.channelSuffix = suffix;
    }

    public static void setPackageInfo(PackageInfo packageinfo) {
        AppUtil.packageInfo = packageinfo;
    }

    private static void showDialog() {
    }

    /**
     * 启动一个应用
     *
     * @param packageName  包名
     * @param activityName 为空时使用应用的启动Intent
     * @param launchParam  作为 launchParam 传入
     */
    public static boolean startApp(String packageName, String activityName, String launchParam) {
        try {
            if (null == packageName || packageName.isEmpty()) {
                return false;
            }
            // With no activity name, the package's launch intent is required, so a package without
            // one is rejected here, before anything is posted.
            if ((null == activityName || activityName.isEmpty()) && null == mActivity.getPackageManager().getLaunchIntentForPackage(packageName)) {
                return false;
            }

            // The intent is built and started on the UI thread, so true only means the launch was
            // posted; failures there, such as an unknown activity name, do not reach the return
            // value.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = null;
                    if (null == activityName || activityName.isEmpty()) {
                        intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    } else {
                        // An explicit component targets the named activity in the given package.
                        intent = new Intent(Intent.ACTION_VIEW);
                        ComponentName cn = new ComponentName(packageName, activityName);
                        intent.setComponent(cn);
                    }
                    // The parameter travels as the string extra launchParam and is omitted when
                    // null or empty.
                    if (null != launchParam && !launchParam.isEmpty()) {
                        intent.putExtra("launchParam", launchParam);
                    }
                    mActivity.startActivity(intent);
                }
            });
        } catch (Exception ex) {
            Log.d("yaojitag", ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * 启动外部应用的Activity
     */
    public static boolean startExternalActivity(String packagename, String activityname, String launchParam) {
        // Unlike startApp, nothing here is caught and launchParam is added even when null, so a
        // missing activity throws to the caller; when the method returns, it returns true.
        Log.d("cxx", "startExternalActivity111");
        Intent intent;
        intent = new Intent();

        Log.d("cxx", "startExternalActivity222");

        intent.setClassName(packagename, activityname);


        Log.d("cxx", "startExternalActivity3333");

        intent.putExtra("launchParam", launchParam);

        Log.d("cxx", "startExternalActivity4444");
        mActivity.startActivity(intent);

        Log.d("cxx", "startExternalActivity5555");
        return true;
    }

    public static void vibrate(int timeSpan) {
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // timeSpan is a duration in milliseconds, widened to long.
        v.vibrate(timeSpan);
    }

    /**
     * Instance method, unlike the rest of the class. Free bytes are available blocks times block
     * size, converted to MiB by truncating divisions: 1,000,000 blocks of 4096 bytes give
     * 4,096,000,000 bytes, 4,000,000 KiB and 3906 MiB.
     */
    public long getSDCardFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long freeBlocks = statFs.getAvailableBlocksLong();
        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * Same calculation as getSDCardFreeSize over the total block count, so the result is also
     * whole MiB.
     */
    public long getSDCardTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        return (totalBlocks * blockSize) / 1024 / 1024;
    }

    public static void downloadApk(String url) {
    }

    public static Object dynamicCallStringMethod(Object object, String methodName, String arg) {
        if (null == object) {
            return null;
        }
        Object result = null;
        try {
            // Only a public method taking exactly one String parameter matches; a null target, a
            // missing method, a thrown exception or a void method all produce null.
            Method method = object.getClass().getMethod(methodName, String.class);
            result = method.invoke(object, arg);
        } catch (Exception e) {
            // reflection failures yield null
        }
        return result;
    }

    public static String getAllPlayerPrefsKeys() {
        // The preferences file is named from the host package plus .v2.playerprefs, and only key
        // names with a type code are returned: 0 for Integer, 1 for Float and 2 for any other
        // stored type. Entries score=5, volume=0.5f and name="a" give
        // {"score":0,"volume":1,"name":2}, with key order left to HashMap. Null is returned if
        // building the JSON fails.
        String key = AppUtil.getHostPackageName() + ".v2.playerprefs";
        SharedPreferences sp = mActivity.getSharedPreferences(key, Activity.MODE_PRIVATE);
        HashMap<String, Integer> keys = new HashMap<String, Integer>();
        try {
            Map<String, ?> mpa = sp.getAll();
            for (Map.Entry<String, ?> entry : mpa.entrySet()) {
                Object obj = entry.getValue();
                if (obj instanceof Integer) {
                    keys.put(entry.getKey(), 0);
                } else if (obj instanceof Float) {
                    keys.put(entry.getKey(), 1);
                } else {
                    keys.put(entry.getKey(), 2);
                }
            }
            return (new JSONObject(keys)).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    static public String getAppName() {
        // Three sources are tried in turn: a stored PlayerPrefs value, the app_name string looked
        // up by name in the self package's resources, then this module's own R.string.app_name.
        // getIdentifier yields 0 for an unknown name, which makes getString throw and moves on to
        // the next source; the result is never null, falling back to an empty string.
        String appName = PlayerPrefs.getStringForKey("__app_name__", "");
        if (appName.isEmpty()) {
            try {
                appName = mActivity.getResources().getString(mActivity.getResources().getIdentifier("app_name", "string", getSelfPackageName()));
            } catch (Exception e) {
                Log.e("yao_ji_tag", "get app name exception:" + e.getLocalizedMessage());
            }
        }
        if (null == appName || appName.isEmpty()) {
            try {
                appName = mActivity.getString(R.string.app_name);
            } catch (Exception e) {
                Log.e("yao_ji_tag", "get app name exception:" + e.getLocalizedMessage());
            }
        }
        return (null == appName) ? "" : appName;
    }

    public static String getBinVersion() {
        // A non-empty stored value wins; otherwise the binVersion field of BuildConfig is used,
        // and an empty string remains when neither exists. getGameName, getVersionName and
        // getSelfPackageName follow the same pattern with their own keys and fields.
        String binversion = PlayerPrefs.getStringForKey("__bin_version__", "");
        if (binversion.isEmpty()) {
            Object object = getBuildConfigFieldValue("binVersion");
            if (object != null) {
                binversion = object.toString();
            }
        }
        return binversion;
    }

    static public String getBuildConfigFieldStringValue(String fieldName) {
        Object ret = getBuildConfigFieldValue(fieldName);
        return ret != null ? ret.toString() : null;
    }

    static public Object getBuildConfigFieldValue(String fieldName) {
        // Reads a public static field, since Field.get ignores its object argument for static
        // fields; any failure, including an unknown name, is logged and returns null.
        if (null == BuildConfig || null == fieldName) {
            return null;
        }
        try {
            Field field = BuildConfig.getField(fieldName);
            return field.get(BuildConfig);

        } catch (Exception e) {
            Log.e("yao_ji_tag", "getBuildConfigFieldValue: fail fieldName=" + fieldName + " " + e.getMessage());
        }
        return null;
    }

    public static String getChannelName() {
        // The suffix is appended to whichever source won: stored channel huawei with suffix _b
        // gives huawei_b.
        String channelname = PlayerPrefs.getStringForKey("__channel_name__", "");
        if (channelname.isEmpty()) {
            Object value = getBuildConfigFieldValue("channelName");
            if (value != null) {
                channelname = value.toString();
            }
        }
        if (!"".equals(channelSuffix)) {
            channelname += channelSuffix;
        }
        return channelname;
    }

    public static String getGameName() {
        String appname = PlayerPrefs.getStringForKey("__game_name__", "");
        if (appname.isEmpty()) {
            Object value = getBuildConfigFieldValue("gameName");
            if (value != null) {
                appname = value.toString();
            }
        }
        return appname;
    }

    public static String getHostPackageName() {
        // The running app's own package, which can differ from getSelfPackageName's stored or
        // BuildConfig.APPLICATION_ID value.
        return mActivity.getPackageName();
    }

    public static String getNameOfPackage() {
        return getSelfPackageName();
    }

    static public String getPackageInfo() {
        // A stored JSON string is returned as is; otherwise one is built from PackageInfo.
        String packageinfo = PlayerPrefs.getStringForKey("__package_info__", "");
        if (!packageinfo.isEmpty()) {
            return packageinfo;
        }
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo pinfo = null;
            Object object = getBuildConfigFieldValue("packageChanged");
            // When BuildConfig.packageChanged is the string yes, the host package is described,
            // otherwise the self package; an override from setPackageInfo replaces either lookup.
            boolean gameChanged = object != null && !TextUtils.isEmpty(object.toString()) && object.toString().equals("yes");
            if (gameChanged) {
                pinfo = AppUtil.packageInfo == null ? pm.getPackageInfo(getHostPackageName(), 0) : AppUtil.packageInfo;
            } else {
                pinfo = AppUtil.packageInfo == null ? pm.getPackageInfo(getSelfPackageName(), 0) : AppUtil.packageInfo;
            }
            JSONObject jpackageinfo = new JSONObject();
            jpackageinfo.put("firstInstallTime", pinfo.firstInstallTime);
            jpackageinfo.put("lastUpdateTime", pinfo.lastUpdateTime);
            jpackageinfo.put("package_name", pinfo.packageName);
            jpackageinfo.put("version_code", pinfo.versionCode);
            jpackageinfo.put("version_name", pinfo.versionName);
            jpackageinfo.put("sharedUserId", pinfo.sharedUserId);
            JSONObject japplicationinfo = new JSONObject();
            ApplicationInfo aip = pinfo.applicationInfo;
            japplicationinfo.put("name", aip.name);
            japplicationinfo.put("dataDir", aip.dataDir);
            japplicationinfo.put("nativeLibraryDir", aip.nativeLibraryDir);
            japplicationinfo.put("targetSdkVersion", aip.targetSdkVersion);
            japplicationinfo.put("permission", aip.permission);
            jpackageinfo.put("applicationInfo", japplicationinfo);
            return jpackageinfo.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("yao_ji_tag", "get package info exception:" + ex.getLocalizedMessage());
        }
        // Any failure, such as an empty or unknown self package name, returns the empty object {}
        // rather than null.
        return "{}";
    }

    static public int getPackageVersionCode(String packageName) {
        // Stays 0 when the package is not installed.
        int versionCode = 0;
        PackageManager pm = mActivity.getPackageManager();

        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取SD卡的路径
     *
     * @return 未挂载时返回 null
     */

    public static String getSDCardPath() {
        String strpath = null;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File storageDirectory = Environment.getExternalStorageDirectory();
            strpath = storageDirectory.getPath();
        }
        return strpath;
    }

    /**
     * android获取屏幕的宽和高
     */
    public static int getScreenWidth(Context context) {
        // Display.getSize reports the app-usable area of the default display in pixels, which can
        // leave out system bars; width and height swap with orientation.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }

    /**
     * android获取屏幕的宽和高
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

    static public Intent getSelfLaunchIntent() {
        String packageName = getHostPackageName();
        // The package-scoped MAIN intent is copied and then pinned to an explicit class, so the
        // final intent starts that exact activity in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(packageName);

        intent = new Intent(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String className = mActivity.getClass().getName();
        // Any non-null hasSplashActivity value, even a Boolean false, switches the target to
        // com.pririfen.SplashActivity; otherwise the current activity's class is relaunched.
        Object object = getBuildConfigFieldValue("hasSplashActivity");
        if (object != null) {
            className = "com.pririfen.SplashActivity";
        }
        intent.setClassName(packageName, className);
        return intent;
    }

    public static String getSelfPackageName() {
        String packagename = PlayerPrefs.getStringForKey("__package_name__", "");
        if (packagename.isEmpty()) {
            Object object = getBuildConfigFieldValue("APPLICATION_ID");
            if (object != null) {
                packagename = object.toString();
            }
        }
        return packagename;
    }

    public static long getVersionCode() {
        // 1 doubles as the not-set default, so a stored version code of exactly 1 is treated as
        // absent and BuildConfig.VERSION_CODE is used instead; a stored 7 is returned directly.
        long versionCode = PlayerPrefs.getLongForKey("__version_code__", 1);
        if (versionCode == 1) {
            Object object = getBuildConfigFieldValue("VERSION_CODE");
            if (object != null) {
                versionCode = Long.parseLong(object.toString());
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionname = PlayerPrefs.getStringForKey("__version_name__", "");
        if (versionname.isEmpty()) {
            Object object = getBuildConfigFieldValue("VERSION_NAME");
            if (object != null) {
                versionname = object.toString();
            }
        }
        return versionname;
    }

    /**
     * 获取是否有外部存储权限
     */
    public static boolean hasExternalStoragePermission() {
        // From Android 11 (R) this checks all-files access; from 6 (M) through 10 it checks the
        // WRITE_EXTERNAL_STORAGE runtime grant; below 6 that permission is granted at install, so
        // true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int perm = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 获取是否存在SDCard
     */
    public static boolean hasSDCard() {
        // Only the mounted state counts; a read-only mount reports false.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
