/*
 * The switch is checked on every call, so turning logging on or off takes effect at once. Every
 * line uses the LdAnalyticsSDK tag.
 */
package com.ld.analytics.sdk;

import android.util.Log;

/**
 * Debug log of the analytics SDK, printed only while LdAnalyticsSdkMgr's log switch is on.
 */
public class LdLogUtils {
    public static void d(String msg) {
        if (LdAnalyticsSdkMgr.getInstance().isShowLog()) {
            Log.d("LdAnalyticsSDK", msg);
        }
    }
}
