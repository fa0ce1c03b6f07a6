/*
 * Both public methods go through show, which checks its inputs and posts the toast to the main
 * looper.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** The SDK's toasts; callable from any thread (the toast is shown on the main thread). */
public class LdToastUitl {
    public static void ToastMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void ToastMessageLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        // A null context, null text or empty text shows nothing and raises no error.
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        // The posted task holds the application context, so no activity is kept alive while it
        // waits to run.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, duration).show());
    }
}
