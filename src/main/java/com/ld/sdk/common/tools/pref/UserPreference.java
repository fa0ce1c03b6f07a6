/*
 * Hands out the two shared Preference instances, each created once with a fixed file name, so
 * every caller reads and writes the same device file or user file.
 */
package com.ld.sdk.common.tools.pref;

/** The SDK's two preference files: one for the device, one for the user. */
public class UserPreference {
    private static final Preference DEVICE = new Preference("ld_device_pref");
    private static final Preference USER = new Preference("ld_user_pref");

    public static Preference getDevicePreference() {
        return DEVICE;
    }

    public static Preference getUserPreference() {
        return USER;
    }
}
