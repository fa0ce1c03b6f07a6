/*
 * Hosts the Unity player and exposes static entry points for the script side: runtime permissions,
 * an embedded web view, payment hand-offs and process exit. onCreate stores the instance in the
 * static mActivity and mContext fields and initializes the helper utilities, so the static methods
 * rely on onCreate having run first. Permissions are gathered from two lists and checked against
 * per-permission states kept in PlayerPrefs. Any still pending are requested in one batch. The
 * flow ends in onRequestPermissionSucc or onRequestPermissionFail, and both lead to
 * onRequestPermissionFinished, where crash reporting is set up.
 */
package com.pririfen.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.YaoJiUnityPlayer;
import com.pririfen.base.util.AppUtil;
import com.pririfen.base.util.Cocos2dxHelper;
import com.pririfen.base.util.DeviceAdapter;
import com.pririfen.base.util.DeviceUtil;
import com.pririfen.base.util.ParseParamString;
import com.pririfen.base.util.PlayerPrefs;
import com.pririfen.base.util.UnityWebView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {
    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult only acts on this
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code for the all-files-access settings screen; onActivityResult matches it to resume
     * the permission flow.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 101;

    /**
     * Set from mUnityPlayer in onCreate; initNativeWebview and removeNativeWebview return early
     * while it is null.
     */
    private static YaoJiUnityPlayer unityPlayer;
    public static UnityWebView unityWebView;
    /**
     * Script-side callback id forwarded by onWebviewCallback; -1 means unset, and LuaFunction.call
     * ignores ids of zero or below.
     */
    private static int mWebViewCallback = -1;

    public static Activity mActivity;
    public static final String YAO_JI_TAG = "yao_ji_tag";
    public static Context mContext;

    /**
     * Requests permissions with no delay; the cast means mActivity must be a BaseActivity that has
     * already passed through onCreate.
     */
    public static void tryInitPermission() {
        ((BaseActivity)mActivity).initPermission(0);
    }
    /**
     * Permissions added from the script side; they go first in the merged request order and win
     * over duplicates in mRequestPermissions_sdk.
     */
    public static List<String> mRequestPermissions_cp = new ArrayList<>();
    /**
     * Only collects on API 23 and above, where runtime permissions exist; below that the list
     * stays empty.
     */
    public static void addPermission_cp(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRequestPermissions_cp.add(permission);
        }
    }

    public static void clearPermission_cp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mRequestPermissions_cp.size() > 0) {
                mRequestPermissions_cp.clear();
            }
        }
    }

    /**
     * Permissions still to ask about: no state recorded in PlayerPrefs and not yet granted.
     * Rebuilt on each requestPermission call.
     */
    private List<String> mPermissionDismissList = new ArrayList<>();
    /**
     * Merged request list, rebuilt each time from the _cp and _sdk lists; this is the array
     * actually passed to requestPermissions.
     */
    protected List<String> mRequestPermissions = new ArrayList<>();
    protected List<String> mRequestPermissions_sdk = new ArrayList<>();
    /**
     * Default entry point, which delays the request by 1000 ms.
     */
    protected void initPermission() {
        initPermission(1000);
    }
    /**
     * time is in milliseconds. A positive value posts the request through a Handler on the calling
     * thread's Looper, and zero or less runs it at once. Below API 23 no request is made and the
     * success path runs directly.
     */
    protected void initPermission(long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (time > 0) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    public void run() {
                        requestPermission();
                    }
                }, time);
            } else {
                requestPermission();
            }
        } else {
            onRequestPermissionSucc();
        }
    }

    protected void addPermission_sdk(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRequestPermissions_sdk.add(permission);
        }
    }

    protected void clearPermission_sdk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mRequestPermissions_sdk.size()>0) {
            mRequestPermissions_sdk.clear();
        }
    }

    /**
     * Opens the system app-details page for the host package, where the user can change
     * permissions by hand.
     */
    protected void goToAppSetting() {
        Uri packageURI = Uri.parse("package:" + AppUtil.getHostPackageName());
        Intent intent =
                new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
        startActivity(intent);
    }

    /**
     * Shown after a denial; the positive button leads to goToAppSetting and the negative button
     * only closes the dialog.
     */
    protected void showPermissionGuideDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage("\u4e3a\u83b7\u5f97\u6700\u4f73\u7684\u6e38\u620f\u4f53\u9a8c,\u8bf7\u524d\u5f80:\u8bbe\u7f6e->\u5e94\u7528\u7ba1\u7406->\u6743\u9650\u7ba1\u7406\uff0c\u5f00\u542f\u6240\u9700\u6743\u9650\u7684\u4f7f\u7528\u8bb8\u53ef")
                .setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    // Marks stored denied states for re-check when the app was updated since the recorded install tag
    protected void tryResetDeniedPermissionState() {
        try {
            String installTag = PlayerPrefs.getStringForKey("application_install_tag", "");
            PackageInfo packageInfo = getPackageManager().getPackageInfo(AppUtil.getHostPackageName(), 0);
            Log.d(YAO_JI_TAG, "application_install_tag:" + installTag);
            Log.d(YAO_JI_TAG, "lastUpdateTime:" + Long.toString(packageInfo.lastUpdateTime));
            // Only a non-empty stored tag that differs from the package's lastUpdateTime sets the
            // flag; an empty tag leaves it unset. requestPermission consumes the flag once and
            // clears it.
            if (!installTag.isEmpty() && !installTag.equals(Long.toString(packageInfo.lastUpdateTime))) {
                PlayerPrefs.setStringForKey("need_check_permission", "need_check_permission");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common end of the permission flow, whether it succeeded or failed. DeviceUtil.getIMEI runs
     * only after the permissions were asked, and crash reporting is initialized only when
     * AppConstant.USE_BUGLY is set.
     */
    protected void onRequestPermissionFinished(){
        Log.i(YAO_JI_TAG, "onRequestPermissionFinished");

        DeviceUtil.getIMEI();
        if (AppConstant.USE_BUGLY) {
            // The strategy is filled before initCrashReport because it is passed into that call.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppChannel(AppUtil.getChannelName());
            strategy.setDeviceID(DeviceUtil.getDeviceInfo());
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

            // Package info, the stored preference keys and the device info are attached as user
            // data once reporting is initialized.
            String userData = AppUtil.getPackageInfo();
            CrashReport.putUserData(getApplicationContext(), "user_package_info", userData);
            userData = AppUtil.getAllPlayerPrefsKeys();
            CrashReport.putUserData(getApplicationContext(), "user_playerprefs_keys", userData);

            userData = DeviceUtil.getDeviceInfo();
            CrashReport.putUserData(getApplicationContext(), "user_device_info", userData);
        }
    }

    /**
     * Overridable hooks; by default both the success and the fail path funnel into
     * onRequestPermissionFinished.
     */
    protected void onRequestPermissionSucc(){
        onRequestPermissionFinished();
    }


    protected void onRequestPermissionFail() {
        onRequestPermissionFinished();
    }

    /**
     * Builds the request list, decides what is still pending, and then shows the system dialog,
     * opens the all-files-access settings or reports success. PlayerPrefs holds a state per
     * permission name: 0 or absent means never recorded, 1 means granted, 2 means denied but may
     * be asked again, and 3 means denied with no rationale to show. Only state 0 is asked.
     */
    protected void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionDismissList.clear();
            mRequestPermissions.clear();
            // Merge example: _cp [A, B] and _sdk [B, C] give [A, B, C]. removeAll works on a copy,
            // so it drops the duplicate B without changing mRequestPermissions_sdk.
            mRequestPermissions.addAll(mRequestPermissions_cp);
            List<String> temp = new ArrayList<>(mRequestPermissions_sdk);
            temp.removeAll(mRequestPermissions_cp);
            mRequestPermissions.addAll(temp);

            // After an app update (flag set by tryResetDeniedPermissionState), this clears the
            // flag and deletes state-2 entries, so those permissions count as unrecorded and are
            // asked again. State-3 entries stay.
            String check_list = PlayerPrefs.getStringForKey("need_check_permission", "");
            if(!TextUtils.isEmpty(check_list)){
                PlayerPrefs.setStringForKey("need_check_permission", "");
                for (int i= 0 ;i < mRequestPermissions.size() ;i++){
                    int time = PlayerPrefs.getIntForKey(mRequestPermissions.get(i),0);
                    if(time == 2){
                        PlayerPrefs.deleteValueForKey(mRequestPermissions.get(i));
                    }
                }
            }

            // Walks from the end so that removing the current entry does not shift entries not yet
            // visited.
            for(int i = mRequestPermissions.size() - 1; i >= 0; i--){
                int pass_time = PlayerPrefs.getIntForKey(mRequestPermissions.get(i),0);
                // A permission is pending only when it has no stored state and is not granted;
                // anything stored as 1, 2 or 3 is skipped.
                if(pass_time==0 && mActivity.checkSelfPermission(mRequestPermissions.get(i)) != PackageManager.PERMISSION_GRANTED){
                    // On API 29 and above, READ_PHONE_STATE is dropped from the request entirely
                    // instead of being asked.
                    if(mRequestPermissions.get(i).equals(Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        Log.i(YAO_JI_TAG, "remove READ_PHONE_STATE");
                        mRequestPermissions.remove(Manifest.permission.READ_PHONE_STATE);
                    }else{
                        mPermissionDismissList.add(mRequestPermissions.get(i));
                    }
                }
            }
            // On API 30 and above, a pending WRITE_EXTERNAL_STORAGE is handled through the
            // all-files-access setting, so it is removed from the dialog list. If that access is
            // already held, it is only dropped from the pending list. Otherwise the settings
            // screen opens and onActivityResult continues the flow.
            if(mPermissionDismissList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i(YAO_JI_TAG, "remove WRITE_EXTERNAL_STORAGE");
                mRequestPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Environment.isExternalStorageManager()) {
                    mPermissionDismissList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Requests only if other permissions are still pending; with none left,
                    // control falls through to onRequestPermissionSucc.
                    if (mPermissionDismissList.size() > 0) {
                        String[] a = new String[mRequestPermissions.size()];
                        mRequestPermissions.toArray(a);
                        mActivity.requestPermissions(a, PERMISSION_REQUEST_CODE);
                        return;
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, STORAGE_PERMISSION_REQUEST_CODE);
                    return;
                }
            } else {
                if (mPermissionDismissList.size() > 0) {
                    // The whole merged list is passed, including permissions already granted or
                    // recorded; a non-empty pending list is what triggers the dialog.
                    String[] a = new String[mRequestPermissions.size()];
                    mRequestPermissions.toArray(a);
                    mActivity.requestPermissions(a, PERMISSION_REQUEST_CODE);
                    return;
                }
            }

        }
        // Reached below API 23 and whenever nothing is pending.
        onRequestPermissionSucc();
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the all-files-access screen is handled here. The outcome is stored as 1 when access
        // is now held and 2 otherwise. The merged list is then requested when both it and the
        // pending list are non-empty; otherwise success is reported.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PlayerPrefs.setIntForKey(Manifest.permission.WRITE_EXTERNAL_STORAGE, Environment.isExternalStorageManager() ? 1: 2);
                if (mPermissionDismissList.size() > 0 && mRequestPermissions.size()>0) {
                    String[] a = new String[mRequestPermissions.size()];
                    mRequestPermissions.toArray(a);
                    mActivity.requestPermissions(a, PERMISSION_REQUEST_CODE);
                    return;
                }
                else {
                    onRequestPermissionSucc();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Records each result in PlayerPrefs: 1 when granted, and 3 or 2 when denied. Any denial
        // shows the guide dialog and takes the fail path; with no denial the success path runs.
        switch(requestCode) {
            case PERMISSION_REQUEST_CODE:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    boolean has_denier = false;
                    for (int i = 0; i < grantResults.length; i++) {
                        switch(grantResults[i]){
                            case PackageManager.PERMISSION_GRANTED:
                                PlayerPrefs.setIntForKey(permissions[i],1);
                                break;
                            case PackageManager.PERMISSION_DENIED:
                                has_denier = true;
                                // A false rationale result after a denial is recorded as 3. A true
                                // result is recorded as 2, which requestPermission resets after an
                                // app update.
                                boolean isAlwaysDenied = !mActivity.shouldShowRequestPermissionRationale(permissions[i]);
                                if(isAlwaysDenied){
                                    PlayerPrefs.setIntForKey(permissions[i],3);
                                }else{
                                    PlayerPrefs.setIntForKey(permissions[i],2);
                                    has_denier = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    if(has_denier){
                        showPermissionGuideDialog();
                        onRequestPermissionFail();
                        return;
                    }
                }
                onRequestPermissionSucc();
            default:
                return;
        }
    }

    /**
     * Posts the exit to the UI thread through mActivity.
     */
    public static void NativeExit() {
        Log.i("cxx", "NativeExit");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitGameProcess(mActivity);
            }
        });
    }

    /**
     * Collects the process ids first, then finishes the activity if it is not already finishing.
     * It kills each listed process and calls System.exit(0). Exceptions are swallowed.
     */
    public static void exitGameProcess(Context context) {
        try {
            List<Integer> id = getGameProcessId(context);
            if (context instanceof Activity && !((Activity)context).isFinishing()) {
                ((Activity)context).finish();
            }
            // A pid of 0 is skipped.
            for (int proId : id) {
                if (proId != 0) {
                    android.os.Process.killProcess(proId);
                }
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Matches processes whose name equals the package name exactly, so names with a suffix such as
     * ":remote" are not included. Returns an empty list when no processes are reported.
     */
    private static List<Integer> getGameProcessId(Context context){
        List<Integer> id = new ArrayList<Integer>();
        Iterator<ActivityManager.RunningAppProcessInfo> i = getRunningAppProcessInfos(context);
        if (i != null) {
            String packageName = context.getPackageName();
            while(i.hasNext()){
                final ActivityManager.RunningAppProcessInfo runningAppProcesses = i.next();
                if (runningAppProcesses.processName.equals(packageName)) {
                    id.add(runningAppProcesses.pid);
                }
            }
        }
        return id;
    }
    /**
     * Returns null rather than an empty iterator when the system reports no processes;
     * getGameProcessId checks for that.
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context){
        Iterator<ActivityManager.RunningAppProcessInfo> result = null;

        final ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();

        if (runningAppProcessInfos != null && !runningAppProcessInfos.isEmpty()) {
            result = runningAppProcessInfos.iterator();
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static fields are set right after super.onCreate and before the helpers are
        // initialized, so the static entry points can reach this instance.
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Keeps the screen on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceAdapter.init(this);
        DeviceUtil.init(this);
        AppUtil.init(this);
        PlayerPrefs.init(this);
        Cocos2dxHelper.init(this);
        // Cached statically for the web view methods; mUnityPlayer comes from UnityPlayerActivity.
        unityPlayer = this.mUnityPlayer;
    }

    /**
     * Adds at most one UnityWebView to the player at the given size. The null check runs inside
     * the UI-thread task, so repeated calls do not add a second view. Does nothing before onCreate
     * has set unityPlayer.
     */
    public static void initNativeWebview(final int width, final int height) {
        Log.i("cxx", "initNativeWebview" + " w= " + width + "  h=" + height);
        if (unityPlayer == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(unityWebView == null) {
                    unityWebView = new UnityWebView(mActivity);
                    unityPlayer.addView(unityWebView, width, height);
                }
            }
        });
    }

    /**
     * Clears unityWebView after removing it, so a later initNativeWebview creates a new view.
     */
    public static void removeNativeWebview() {
        if (unityPlayer == null || unityWebView == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityPlayer.removeView(unityWebView);
                unityWebView = null;
            }
        });

    }

    /**
     * Checks for the view again inside the posted task, since removeNativeWebview may clear it
     * before the task runs.
     */
    public static void openPayUrlByWebview(final String url) {
        Log.i("cxx", "openPayUrlByWebview");
        if (unityWebView == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(unityWebView != null)unityWebView.loadWebViewUrl(url);
            }
        });

    }

    /**
     * Stores the id used by onWebviewCallback; an id of zero or below makes the callback do
     * nothing.
     */
    public static void setWebviewCallback(int cb) {
        mWebViewCallback = cb;
    }

    public static void onWebviewCallback(String error) {
        LuaFunction.call(mWebViewCallback, error);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW and returns "succ". Returns "fail" if
     * starting the activity throws, for example when no app can open the URI.
     */
    public static String openH5PayUrlIntent(String url) {
        Log.i("cxx", "openH5PayUrlIntent");
        String result = "fail";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
            result = "succ";
        } catch (Exception e) {
            Log.i("cxx", "openH5PayUrlIntent" + "  fail");
        }

        return result;
    }

    /**
     * ParseParamString splits strParams on ";" into a key/value table. The fields are read on the
     * calling thread, and the jump to the plugin app runs on the UI thread.
     */
    public static void pluginPay(String strParams) {
        Log.i("cxx", "sdkpay strParams=" + strParams);
        Hashtable<String, String> hParams = parsePayParam(strParams);

        final String htmlStr = hParams.get("htmlStr");
        final String payType = hParams.get("paytype");
        final String PluginPackageName = hParams.get("PluginPackageName");
        final String PluginActivity = hParams.get("PluginActivity");
        final String fromActivity = hParams.get("fromActivity");
        String pluginVersion = hParams.get("pluginVersion");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toJumpPluginAppDoPay(payType, htmlStr, PluginPackageName, PluginActivity, fromActivity);
            }
        });

    }

    /**
     * Returns null when strParams is null or the parser returns null.
     */
    private static Hashtable<String, String> parsePayParam(String strParams) {
        if(null == strParams)
        {
            return null;
        }
        Hashtable<String, String> hParams = ParseParamString.parse(strParams, ";");
        if(null == hParams)
        {
            return null;
        }

        return hParams;
    }

    /**
     * Only payType "wx" starts the external activity; other values do nothing. The JSON carries
     * the event name, the raw htmlStr, this app's package name and the caller's activity name. Its
     * string form goes to AppUtil.startExternalActivity.
     */
    private static void toJumpPluginAppDoPay(String payType, String htmlStr, String PluginPackageName, String PluginActivity,
                                             String fromActivity) {
        if (payType.equals("wx")) {
            Log.d("cxx", "sdkPay1111");
            JSONObject obj = new JSONObject();
            try {
                obj.put("lauchEvent", "QMFWXPay");
                obj.put("params", htmlStr);
                obj.put("fromPackageName", AppUtil.getNameOfPackage());
                obj.put("fromActivityName", fromActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException from put is only printed, and the object is still sent as far as it
            // was filled.
            Log.i("cxx", "toJumpP" + "====" + obj.toString());
            AppUtil.startExternalActivity(PluginPackageName, PluginActivity, obj.toString());
        }
    }

}
