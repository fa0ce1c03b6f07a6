/*
 * Presence and version come from the package manager, while the IMEI and the saved sid go through
 * ContentResolver.call on the shared provider. Any exception there becomes a null bundle, so
 * absence, refusal and errors all look the same to callers.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Talks to the LD game centre app through the provider it shares with other apps (the one
 * UpdateTipsDialog also calls). Every call answers a plain default when the app is absent.
 */
public class ProviderUtils {
    private static final String STORE = "com.android.flysilkworm";
    private static final Uri SHARED = Uri.parse("content://com.android.flysilkworm.app.shared");

    private static Bundle call(Context context, String method, String arg) {
        try {
            // The method name selects the provider's action, and arg carries its one string; no
            // extras are sent.
            return context.getContentResolver().call(SHARED, method, arg, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean existLdAppStore(Context context) {
        return getLdStoreVersion(context) != 0;
    }

    /** The game centre's version code, or 0 when it is not installed. */
    public static int getLdStoreVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(STORE, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getImei(Context context) {
        Bundle b = call(context, "imei", context.getPackageName());
        return b == null ? "" : b.getString("imei", "");
    }

    public static void saveServiceSid(Context context, String sid) {
        // The reply is ignored, so the caller never learns whether the sid was stored.
        call(context, "saveSid", sid);
    }
}
