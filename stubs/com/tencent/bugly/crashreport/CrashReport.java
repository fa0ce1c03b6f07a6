// Stand-in for the Bugly crash-report service. Nothing is sent anywhere: it keeps what it is
// given (app id, strategy, user data, reported exceptions) so a run can read it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    public static String appId;
    public static UserStrategy strategy;
    public static final Map<String, String> userData = new HashMap<>();
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static class UserStrategy {
        public String appChannel;
        public String deviceID;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initCrashReport(context, appId, isDebug, null);
    }

    /**
     * No uncaught-exception handler is installed and isDebug is ignored; the real init installs a
     * crash handler and turns on debug logging.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
        Log.i("CrashReport", "initCrashReport " + appId);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void postCatchedException(Throwable e) {
        Log.i("CrashReport", "postCatchedException " + e.getMessage());
        exceptions.add(e);
    }
}
