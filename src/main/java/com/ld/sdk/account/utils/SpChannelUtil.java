/*
 * Looks the channel up in the private ld_channel preference file, keyed by package name, and gives
 * "" when it is absent.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

/** A channel kept in SharedPreferences under the package name, or "". */
public class SpChannelUtil {
    public static String getSpChannel(Context context, String packageName) {
        return context.getSharedPreferences("ld_channel", Context.MODE_PRIVATE).getString(packageName, "");
    }
}
