/*
 * Bridges a Cocos2d-x game to the Bugly crash report SDK on Android. A lazily created singleton
 * holds an activity getter and two callbacks, one that schedules work on the GL thread and one
 * that evaluates JavaScript; init replaces them, and initCrashReport sends its result back to the
 * script side through them. Calls are meant to go init, then initCrashReport, then
 * postCatchedException: the static flags _isInited and _isCrashReportInited gate each later step.
 * init sets _isInited only when the getter it stores returns a non-null Activity.
 */
package com.alnelix.ttigd2.utils.bugly;

import android.app.Activity;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class BuglyAndroidApp {
    /**
     * Passed as the app id argument to CrashReport.initCrashReport.
     */
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    static final String TAG = "BuglyAndroidApp";

    /* is has inited global object instance. */
    public static boolean _isInited = false;
    /* is has inited crash report sdk. */
    public static boolean _isCrashReportInited = false;

    private static BuglyAndroidApp instance;
    /**
     * The default getter returns null, so until init stores a working getter, init's check fails
     * and _isInited stays false.
     */
    private GetActivity getActivity = new GetActivity() {
        @Override
        public Activity execute() {
            return null;
        }
    };
    /* Until init stores its bridges, results go through the engine's own GL thread and bridge. */
    private Cocos2dxHelperInterface cocosHelper = Cocos2dxHelper::runOnGLThread;
    private Cocos2dxJavascriptJavaBridgeInterface cocos2dxJavascriptJavaBridge = Cocos2dxJavascriptJavaBridge::evalString;

    public interface GetActivity {
        Activity execute();
    }

    public interface Cocos2dxHelperInterface {
        void runOnGLThread(Runnable runnable);
    }
    public interface Cocos2dxJavascriptJavaBridgeInterface {
        void evalString(final java.lang.String value);
    }

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static BuglyAndroidApp getInstance() {
        if (instance == null) {
            instance = new BuglyAndroidApp();
        }

        return instance;
    }

    /**
     * init global instance with the activity getter and cocos bridges.
     * @param getActivity
     * @param cocosHelper
     * @param cocos2dxJavascriptJavaBridge
     */
    public static void init(GetActivity getActivity, Cocos2dxHelperInterface cocosHelper, Cocos2dxJavascriptJavaBridgeInterface cocos2dxJavascriptJavaBridge) {
        Log.i(TAG, "init");

        // Once initialized, later calls return without replacing the getter or the bridges.
        if (_isInited == true) {
            return;
        }

        BuglyAndroidApp.getInstance().setBuglyAndroidAppActivity(getActivity);
        BuglyAndroidApp.getInstance().cocosHelper = cocosHelper;
        BuglyAndroidApp.getInstance().cocos2dxJavascriptJavaBridge = cocos2dxJavascriptJavaBridge;

        // Success is judged by calling the getter now; if it returns null, _isInited stays false
        // and a later init call may store new values.
        if (BuglyAndroidApp.getInstance().getActivity.execute() != null) {
            /* means setBuglyAndroidAppActivity successed. */

            _isInited = true;
        }
    }

    /**
     * init android crash report sdk.
     */
    public static void initCrashReport() {
        Log.i(TAG, "initCrashReport");

        // Every path reports to the script side with an isSuccess field, and the failure paths add
        // a message.
        JSONObject data = new JSONObject();
        try {
            if (_isInited == false) {
                data.put("isSuccess", false);
                data.put("message", "init faild");
                sendInitCrashReportResultToCocos(data);
                Log.i(TAG, "init faild");
                return ;
            }

            // A second call reports failure instead of initializing the SDK again.
            if (_isCrashReportInited == true) {
                data.put("isSuccess", false);
                data.put("message", "initCrashReport again ");
                sendInitCrashReportResultToCocos(data);
                return ;
            }

            // The Activity returned by the getter at this moment is the context;
            // _isCrashReportInited is set only after this call returns, so an exception here
            // leaves it false.
            CrashReport.initCrashReport(BuglyAndroidApp.getInstance().getActivity.execute(), BuglyAndroidApp.APP_ID, false);
            _isCrashReportInited = true;

            data.put("isSuccess", true);
            sendInitCrashReportResultToCocos(data);
        }
        catch (JSONException e) {
            // JSONException can only come from put, and is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * post a catched exception into crash report sdk.
     * @param e
     */
    public static void postCatchedException(Throwable e) {
        Log.i(TAG, "postCatchedException");

        // Exceptions posted before initCrashReport succeeded are logged and dropped.
        if (_isCrashReportInited == false) {
            Log.i(TAG, "postCatchedException filed no initCrashReport");
            return ;
        }
        CrashReport.postCatchedException(e);
    }

    public static void sendInitCrashReportResultToCocos(JSONObject result) {
        // Escapes double quotes so the JSON fits inside the double-quoted JavaScript string
        // literal, e.g. {"isSuccess":true} becomes {\"isSuccess\":true}; a null result becomes an
        // empty string.
        final String value = result != null ? result.toString().replace("\"", "\\\"") : "";

        // The script side receives the JSON text as one string argument to
        // window.__android_app_bugly_callback__.
        final String evalString = String.format("window.__android_app_bugly_callback__(\"%s\");", value);

        Log.i(TAG, "java call InitCrashReportResult result, eval string:" + evalString);

        // The eval runs on the GL thread, and errors from it are logged there, not rethrown.
        BuglyAndroidApp.getInstance().cocosHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                try {
                    BuglyAndroidApp.getInstance().cocos2dxJavascriptJavaBridge.evalString(evalString);
                }
                catch (Exception e) {
                    Log.e(TAG, "sendInitCrashReportResultToCocos error: " + e);
                }
            }
        });
    }

    /**
     * A null getter is ignored so the earlier getter stays in place.
     */
    private void setBuglyAndroidAppActivity(GetActivity getActivity) {
        if (getActivity == null) {
            return ;
        }
        BuglyAndroidApp.getInstance().getActivity = getActivity;
    }
}
