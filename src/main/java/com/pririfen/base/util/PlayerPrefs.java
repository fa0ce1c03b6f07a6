/*
 * Keeps key-value settings in one private SharedPreferences file, opened again on every call
 * through the Activity saved by init. init must therefore run before any other method; otherwise
 * mActivity is null and the call throws. Every setter writes with commit, which waits until the
 * change is on disk. When a typed read fails because the key holds another type, each getter
 * converts the stored value instead, so a key written as an int can still be read as a bool or a
 * long.
 */
package com.pririfen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefs {
    /**
     * Stays null until init builds it; every other method depends on it.
     */
    private static String PREFS_NAME;
    private static Activity mActivity = null;

    /**
     * Removing a key that is not present still commits, and nothing changes.
     */
    public static void deleteValueForKey(String key) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * getBoolean throws when the key holds another type, and the conversion after the catch then
     * decides. Stored Integer 0 gives false, Float 2.5f gives true, and String "TRUE" gives true
     * because parseBoolean ignores case. A Long or a missing key gives defaultValue.
     */
    public static boolean getBoolForKey(String key, boolean defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // stored under another type: convert what is there
        Object value = settings.getAll().get(key);
        if (value instanceof String) {
            return Boolean.parseBoolean(value.toString());
        }
        if (value instanceof Integer) {
            return (Integer) value != 0;
        } else if (!(value instanceof Float)) {
            return defaultValue;
        } else {
            return (Float) value != 0.0f;
        }
    }

    /**
     * The fallback turns String "3.5" into 3.5f, Integer 7 into 7.0f and Boolean true into 1.0f.
     * Boolean false, a Long or anything else gives defaultValue. A String that is not a number
     * makes parseFloat throw out of this method.
     */
    public static float getFloatForKey(String key, float defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getFloat(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            Object value = settings.getAll().get(key);
            if (value instanceof String) {
                return Float.parseFloat(value.toString());
            }
            if (value instanceof Integer) {
                return (float) ((Integer) value).intValue();
            }
            if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
                return 1.0f;
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * Float 2.9f truncates toward zero to 2. A stored Long is not converted and gives
     * defaultValue. A non-numeric String throws NumberFormatException to the caller.
     */
    public static int getIntForKey(String key, int defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getInt(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            Object value = settings.getAll().get(key);
            if (value instanceof String) {
                return Integer.parseInt(value.toString());
            }
            if (value instanceof Float) {
                return ((Float) value).intValue();
            }
            if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
                return 1;
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * Integer widens and Float truncates, so 2.9f gives 2L. Boolean true gives 1L. A non-numeric
     * String throws to the caller.
     */
    public static long getLongForKey(String key, long defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getLong(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            Object value = settings.getAll().get(key);
            if (value instanceof String) {
                return Long.parseLong(value.toString());
            }
            if (value instanceof Integer) {
                return ((Integer) value).longValue();
            }
            if (value instanceof Float) {
                return ((Float) value).longValue();
            }
            if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
                return 1L;
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * The catch runs only when the key holds a non-String value, so that value's toString is
     * returned; for example, Integer 5 gives "5".
     */
    public static String getStringForKey(String key, String defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getString(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return settings.getAll().get(key).toString();
        }
    }

    public static void init(Activity activity) {
        mActivity = activity;
        // The file name is the host package name with ".v2.playerprefs" appended, so each host app
        // gets its own store.
        PREFS_NAME = AppUtil.getHostPackageName() + ".v2.playerprefs";
    }

    /**
     * Wipes every key in this file only, and does so synchronously through commit.
     */
    public static void removeAllValueAndKey() {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void setBoolForKey(String key, boolean value) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setFloatForKey(String key, float value) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setIntForKey(String key, int value) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLongForKey(String key, long value) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setStringForKey(String key, String value) {
        SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
