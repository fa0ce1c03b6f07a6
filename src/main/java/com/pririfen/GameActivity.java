/*
 * Hosts the embedded game and exposes static methods that game scripts call, wiring them to the
 * host app through broadcasts. onCreate reads the launchParam JSON extra, sets package and channel
 * info, and builds a main-thread Handler. When launched from the host, it also registers the
 * broadcast receiver. These steps must run in that order because later ones read launchParam and
 * mSdkHandler. Script requests such as login, pay and restore orders become handler messages or
 * host broadcasts, and results come back through stored integer callbacks passed to LuaFunction;
 * all state is static and shared.
 */
package com.pririfen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pririfen.base.BaseActivity;
import com.pririfen.base.LuaFunction;
import com.pririfen.base.util.AppUtil;
import com.pririfen.base.util.ParseParamString;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GameActivity extends BaseActivity {
    /**
     * Pay-info upload requests are only queued while this queue is non-null.
     */
    private static RequestQueue requestQueue;

    private static final int handleLoginFail = 1;
    private static final int handleLoginError = 2;
    private static final int handleLoginSuccess = 3;
    private static final int mHandlerUploadPayInfo = 5;
    /**
     * Pending pay-info uploads, keyed by data with the URL as value. A repeated data key replaces
     * its URL and is still uploaded once per tick.
     */
    private static Map<String, String> uploadPayInfoMap = new HashMap<String, String>();
    private static Timer timer;
    private static boolean timerRunning;

    static GameActivity activity;
    /**
     * Script callback handles stay at -1 until the matching setter stores one. Each result is
     * delivered by LuaFunction.call with the stored handle.
     */
    private static int mThirdLoginCallback = -1;
    private static int mSdkPayCallback = -1;
    // 归档找回用
    private static int mRestoreOrdersCallback = -1;
    private static Handler mSdkHandler;
    private static boolean isSdkLogined = false;
    private static JSONObject launchParam;

    /**
     * Records an upload and starts one shared timer if none is running. It first fires after 5 s,
     * then every 60 s, posting a message so the uploads are sent from the main-thread handler,
     * which initSdkHandler must have created first.
     */
    private static void addUploadPayInfo(String data, String url){
        uploadPayInfoMap.put(data, url);
        if(!timerRunning){
            timerRunning = true;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {

                    Message msg = new Message();
                    msg.what = mHandlerUploadPayInfo;
                    mSdkHandler.sendMessage(msg);
                }
            }, 5000, 60000);
        }
    }
    public static void consumeOwnedPurchase(String orderId){
        EmbedManager.sendBrocastToHost("consumeOwnedPurchase", orderId);
    }

    /**
     * Scans the running processes for this pid and returns null when no entry matches. onCreate
     * passes the result to WebView as the data directory suffix.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    public static String getLaunchParam(){
        return launchParam.toString();
    }
    // 归档找回用
    public static void getRestoreOrders(String data){
        // The data argument is ignored and the host always receives an empty customData. Its
        // answer comes back as the NeedRestoreOrders event, routed to onGetRestoreOrdersBrocast.
        EmbedManager.sendBrocastToHost("getRestoreOrders", "");
    }
    private static StringRequest getUpPayInfoRequest(String url, final String data){

        return new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a successful response removes the entry. Errors are just logged, so
                        // the entry stays and is retried on the next timer tick.
                        removeUploadPayInfo(data);
                        try {
                            Log.i("cxx", "response==" + response);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("cxx", "error==" + error);
            }
        });
    }
    /**
     * Posts the result, with msg in its data bundle, to the main-thread handler, so the script
     * callback runs on the main looper whatever thread the caller is on.
     */
    private static void sendLoginResult(String msg, int state) {
        Message msgd = new Message();
        msgd.what = state;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        msgd.setData(bundle);
        mSdkHandler.sendMessage(msgd);
    }



    private void initAppUtil() {
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(getPackageName(), 0);
            // The stored package info reports AppUtil's own package name in place of the real one.
            packageInfo.packageName = AppUtil.getSelfPackageName();
            AppUtil.setPackageInfo(packageInfo);
            // Requires launchParam to be parsed already. A channel of "abc" gives the suffix
            // "_abc", and a missing key gives just "_".
            AppUtil.setChannelSuffix("_" + launchParam.optString("QiPaiDaTingChannel", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initLaunchParam() {
        String launchParamStr = getIntent().getStringExtra("launchParam");

        // Without the extra, an empty object is used, so every later optString falls back to its
        // default.
        if(null == launchParamStr){
            launchParamStr = "{}";
        }

        try {
            launchParam = new JSONObject(launchParamStr);
        } catch (Exception e) {
            Log.e("yao_ji_tag", "initLaunchParam exception:" + e.getLocalizedMessage());
            launchParam = new JSONObject();
        }
        // 日志中隐藏 token
        String logParam = launchParam.toString();
        String token = launchParam.optString("token", "");
        if (!token.isEmpty()) {
            // JSONObject.quote produces the token exactly as it appears quoted in the JSON text,
            // so for token abc the log shows "token":"***".
            logParam = logParam.replace(JSONObject.quote(token), "\"***\"");
        }
        Log.d("cxx", "launchParam="+logParam);
    }

    public static  void initSdk(){
        // The optional SDK class is reached by reflection only if it exists. setActivity must
        // precede its init call, and onCreate assigns activity before calling here.
        if(AppUtil.isClassExist("com.alnelix.ttigd2.huawei.HuaweiApp")){
            AppUtil.callStaticMethod("com.alnelix.ttigd2.huawei.HuaweiApp", "setActivity", Activity.class, GameActivity.activity);
            AppUtil.callStaticMethod("com.alnelix.ttigd2.huawei.HuaweiApp", "initHuaweiSDK");
        }
    }

    private void initSdkHandler() {
        mSdkHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                // msg.what selects the case. The login cases send event=fail or event=succ
                // followed by the message, for example "event=succ;openuid=u1;token=t1".
                switch (msg.what) {
                    case handleLoginFail:
                        LuaFunction.call(mThirdLoginCallback, "event=fail");
                        break;
                    case handleLoginError:
                        LuaFunction.call(mThirdLoginCallback, "event=fail;" + bundle.getString("msg"));
                        break;
                    case handleLoginSuccess:
                        isSdkLogined = true;
                        LuaFunction.call(mThirdLoginCallback, "event=succ;" + bundle.getString("msg"));
                        break;
                    case mHandlerUploadPayInfo:
                        // Each tick resends every pending entry, building a request with the URL
                        // from the value and the data from the key.
                        for(Map.Entry<String, String> entry : uploadPayInfoMap.entrySet()){
                            if(requestQueue != null){
                                StringRequest stringRequest = getUpPayInfoRequest(entry.getValue(), entry.getKey());
                                requestQueue.add(stringRequest);
                            }
                        }
                    default:
                        break;
                }
            }
        };
    }

    public static boolean isAllowApkRestart(){
        return false;
    }

    public static boolean isDisableUnityWebView()
    {
        return true;
    }

    // 归档找回用
    public static boolean isNeedRestoreOrders()
    {
        // A missing key gives false.
        boolean isNeed = launchParam.optBoolean("isNeedRestoreOrders");
        Log.d("cxx", "isNeedRestoreOrders:" + isNeed );
        return isNeed;
    }
    private static void login()  {
        String openuid = launchParam.optString("openuid", "");
        String token = launchParam.optString("token", "");

        // Success needs both openuid and token to be non-empty. Otherwise the callback receives
        // "event=fail;login failed".
        if (!openuid.isEmpty() && !token.isEmpty()) {
            sendLoginResult("openuid=" + openuid + ";token=" + token, handleLoginSuccess);
        }else {
            Log.d("cxx", "login failed");
            sendLoginResult("login failed", handleLoginError);
        }
    }
    /**
     * Called by name from EmbedEventHandler, as is onPayResult, so the name and single String
     * parameter must stay as they are.
     */
    public static void onGetRestoreOrdersBrocast(String data){
        Log.d("cxx", "onGetRestoreOrdersBrocast:" + data);
        LuaFunction.call(mRestoreOrdersCallback, data);
    }
    public static void onPayResult(String data){
        Log.d("cxx", "onPayResult:" + data);
        LuaFunction.call(mSdkPayCallback, data);
    }

    /**
     * 移除SplashImage
     */
    public static void removeSplashImage() {
        BaseActivity.mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Clearing the field turns later calls into no-ops, so the 3-second timer and an
                // explicit call from the game do nothing after the first.
                if (null != imageSplash) {
                    imageSplash.setVisibility(View.GONE);
                    imageSplash = null;
                }

            }
        });
    }

    private static void removeUploadPayInfo(String data){
        // When the last entry is removed, the timer is cancelled and cleared, so the next
        // addUploadPayInfo starts a new one.
        uploadPayInfoMap.remove(data);
        if(uploadPayInfoMap.size() == 0 && timerRunning){
            timerRunning = false;
            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }
    }
    public static void sdkExit(){
        if(AppUtil.isClassExist("com.alnelix.ttigd2.huawei.HuaweiApp")){
            // Clears the activity held by the optional SDK class before finishing on the UI
            // thread.
            AppUtil.callStaticMethod("com.alnelix.ttigd2.huawei.HuaweiApp", "setActivity", Activity.class, null);
        }
        activity.runOnUiThread(() -> {
            activity.finish();
        });
    }


    public static void sdkLogin(){
        login();
    }

    public static void sdkPay(String orderinfo) {
        try {
            // ParseParamString splits orderinfo on ';' into key/value pairs. These are copied into
            // a JSON object and sent as the sdkPay event; if parsing or putting throws, nothing is
            // sent.
            Hashtable<String, String> hash = ParseParamString.parse(orderinfo, ";");
            JSONObject customData = new JSONObject();
            for(Map.Entry<String, String> entry : hash.entrySet()) {
                customData.put(entry.getKey(), entry.getValue());
            }
            EmbedManager.sendBrocastToHost("sdkPay", customData.toString());
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    // 归档找回用
    public static void setRestoreOrdersCallback(int callback) {
        mRestoreOrdersCallback = callback;
    }
    /**
     * 充值回调
     */
    public static void setSdkPayCallback(int callback) {
        mSdkPayCallback = callback;
    }
    public static void setThirdLoginCallback(int callback) {
        Log.d("cxx","setThirdLoginCallback");
        mThirdLoginCallback = callback;
    }
    public static void uploadPayInfo(String path){
        // Forwards the host's uploadPayInfo payload straight to the script as a Lua event.
        LuaFunction.call_lua_event(path);
    }
    public static void uploadUserData(String userData){
        EmbedManager.sendBrocastToHost("uploadUserData", userData);
    }

    // 加载游戏前要处理的准备工作,可重写
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // A saved state carrying is_recreated means the system rebuilt this activity. Instead of
        // reinitialising, the whole app is restarted and onCreate stops here.
        if(savedInstanceState != null) {
            boolean isRecreated = savedInstanceState.getBoolean("is_recreated", false);
            Log.d("cxx","isRecreated=" + isRecreated);
            if( isRecreated ) {
                EmbedManager.restartApp(activity);
                return;
            }
        }
        // The splash is added first. initLaunchParam must run before initAppUtil and the launchSrc
        // check, because both read launchParam.
        showSplashImage(this);
        initLaunchParam();
        initAppUtil();
        initSdkHandler();
        String launchSrc = launchParam.optString("launchSrc");
        // The receiver is registered only when the launch JSON carries launchSrc "HostGuanDan".
        // startBy itself adds launchFrom, not launchSrc, so this key must come from the caller's
        // JSON.
        if("HostGuanDan".equals(launchSrc)) {
            EmbedEventHandler.initembedReceiver(this);
        }
        String processName = getCurrentProcessName( this );
        // On API 28 and later, each process using WebView needs its own data directory, so the
        // process name is used as the suffix.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try{
                WebView.setDataDirectorySuffix(processName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        initSdk();
    }
    @Override
    protected void onPause() {
		super.onPause();
		// Lifecycle changes are forwarded to the optional SDK class when it is present, passing
		// the static activity.
		if(AppUtil.isClassExist("com.alnelix.ttigd2.huawei.HuaweiApp")){
            AppUtil.callStaticMethod("com.alnelix.ttigd2.huawei.HuaweiApp", "by_onPause", Activity.class, activity);
        }
	}

	@Override
    protected void onResume() {
		super.onResume();
		if(AppUtil.isClassExist("com.alnelix.ttigd2.huawei.HuaweiApp")){
            AppUtil.callStaticMethod("com.alnelix.ttigd2.huawei.HuaweiApp", "by_onResume", Activity.class, activity);
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Marks every saved state so that a later recreation is detected in onCreate.
        savedInstanceState.putBoolean("is_recreated", true);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // 返回宿主的 AppActivity
        Intent newIntent = new Intent();
        // Returns to the host app's activity in its own task, then closes this one.
        newIntent.setClassName( AppUtil.getHostPackageName(), "org.cocos2dx.javascript.AppActivity" );
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(newIntent);
        finish();
    }

    protected void showSplashImage(Activity activity) {
        imageSplash = new ImageView(activity);
        imageSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageSplash.setImageResource(R.drawable.logo_yjby);
        activity.addContentView(imageSplash, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // new Handler() uses the calling thread's looper, which is the main thread when called
        // from onCreate. The splash is hidden after 3000 ms.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                removeSplashImage();
            }
        }, 3000);
    }

    /**
     * Shared between showSplashImage and the static removeSplashImage, and null once the splash is
     * removed.
     */
    private static ImageView imageSplash = null;

}
