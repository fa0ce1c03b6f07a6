/*
 * Two static helpers. One checks whether a file exists and answers false on any error. The other
 * calls the hidden SystemProperties.set by reflection and never throws.
 */
package com.ld.analytics.sdk.util;

import java.io.File;
import java.lang.reflect.Method;

/**
 * LD emulator helpers: its marker file, and the hidden android.os.SystemProperties.set.
 */
public class DeviceUtils {
    /** The marker file of the LD emulator's system image. */
    private static final String MNQ_MARKER_FILE = "/system/etc/ld_mnq_marker";

    public static boolean isFileExists() {
        try {
            // A SecurityException from the check also becomes false, so callers cannot tell a
            // missing file from a denied check.
            return new File(MNQ_MARKER_FILE).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** Ordinary devices refuse the write; that is only printed. */
    public static void setSystemProperties(String key, String value) {
        try {
            // The class is looked up by name on every call, because it is not part of the public
            // SDK.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method set = clazz.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Throwable e) {
            // Throwable is caught, so linkage errors are swallowed too. The caller gets no result
            // and cannot tell whether the write happened.
            e.printStackTrace();
        }
    }
}
