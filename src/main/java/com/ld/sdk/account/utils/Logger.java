/*
 * Passes debug messages straight to android.util.Log with the caller's tag.
 */
package com.ld.sdk.account.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
