/*
 * A thin wrapper over UserPreference's device preference, for boolean flags keyed by string.
 */
package com.ld.sdk.common.util;

import android.content.Context;

import com.ld.sdk.common.tools.pref.UserPreference;

/** Flags kept for the device (the agreement choices), in the SDK's device preferences. */
public class SpUtils {
    public static boolean getBooleanValue(Context context, String key) {
        // A key that was never set reads as false.
        return UserPreference.getDevicePreference().getPrefBoolean(context, key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        UserPreference.getDevicePreference().setPrefBoolean(context, key, value);
    }
}
