/*
 * Static helpers let the Cocos JavaScript side reach native Android features: they queue script
 * evaluation on the GL thread, read the app's version and debuggable flag through the Cocos2dx
 * activity context, and forward script errors to Bugly as caught exceptions. The only state the
 * methods share is the cached debug flag.
 */
package org.cocos2dx.javascript;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.PhoneStateListener;
import android.util.Log;

import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;

import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeHelper {

    private static final String Tag = "NativeHelper" ;
    private static boolean _isDebugMode = false ;
    private static boolean checkedDebug = false ;
    private static String SignalListenerFuncID = "";

    public static void evalCocosScript(final String script) {
        try {
            // The script runs later on the GL thread, not during this call, so errors from
            // evalString are caught and logged inside the Runnable after this method has returned.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        Log.e(Tag,"invoke evalString error:"+e.toString());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(Tag,"invoke runOnGLThread error:"+e.toString());
            e.printStackTrace();
        }

    }

    public static int getBuildVersion() {
        // This stays 0 if the package lookup throws, so callers get 0 instead of an exception.
        int version = 0;
        try {
            PackageInfo packageInfo = Cocos2dxActivity.getContext().getPackageManager()
                    .getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getClientVersion() {
        return Cocos2dxHelper.getVersion();
    }

    public static String getPSDeviceToken() {
        return "";
    }

    public static boolean isDebugMode() {
        // The flag is computed once and cached. If the lookup throws, checkedDebug is already
        // true, so every later call returns false.
        if (!checkedDebug) {
            checkedDebug = true;
            try {
                ApplicationInfo info= Cocos2dxActivity.getContext().getApplicationInfo();
                _isDebugMode=(info.flags& ApplicationInfo.FLAG_DEBUGGABLE)!=0;
            } catch (Exception e) {
                Log.e(Tag, "check is debug mode error:" + e.toString());
                e.printStackTrace();
            }
        }
        return _isDebugMode ;
    }


    public static void postBuglyException(int type, String title, String message, String stack) {
        try {
            // The three strings are joined into one message. The new Throwable's Java stack trace
            // points here, so the script's own stack survives only as text in that message.
            String content = String.format("%s \nmessage: %s \n stack: %s", title, message, stack);
            BuglyAndroidApp.postCatchedException(new Throwable(content));
        } catch (Exception e) {
            // A failure to report is logged as a warning and then swallowed.
            Log.w(Tag,"invoke CrashReport.postException error");
        }
    }

    public static void StopNetSignalFunc() {
    }

    private static Timer WifiTimer ;
    private static PhoneStateListener WWANListener ;
    private static int NetType ;

}
