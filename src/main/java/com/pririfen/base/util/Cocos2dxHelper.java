/*
 * Key-value persistence kept in a private SharedPreferences file named Cocos2dxPrefsFile, opened
 * from the activity given to init. Every setter commits synchronously on the calling thread, and
 * doubles are stored as floats. Typed getters first use the matching SharedPreferences accessor.
 * When the stored value has another type, that accessor throws ClassCastException, and the getter
 * converts the raw value from getAll instead.
 */
package com.pririfen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

/**
 * Helper class for Cocos2d-x.
 */
public class Cocos2dxHelper {

    // ===========================================================
    // Constants
    // ===========================================================

    private final static String PREFS_NAME = "Cocos2dxPrefsFile";

    // ===========================================================
    // Fields
    // ===========================================================

    private static Activity sActivity = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public static Activity getActivity(){
        return sActivity;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public static void deleteValueForKey(final String key) {
        // Removing an absent key has no effect; commit writes synchronously and its success flag
        // is ignored.
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean getBoolForKey(final String key, final boolean defaultValue) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // getBoolean throws ClassCastException when the key holds another type; a missing key
            // just returns the default.
            return settings.getBoolean(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            Map<String, ?> map = settings.getAll();
            Object obj = map.get(key);
            // Strings are true only for true in any letter case, and numbers are true when
            // non-zero: stored 3 gives true and stored "yes" gives false. Other types, such as
            // Long, fall back to the default.
            if (obj instanceof String){
                return Boolean.parseBoolean(obj.toString());
            }else if (obj instanceof Float){
                return ((Float)obj) != 0;
            }else if (obj instanceof Integer){
                return ((Integer)obj) != 0;
            }
            return defaultValue;
        }
    }

    public static double getDoubleForKey(final String key, final double defaultValue){
        // Precision is limited to float: storing 0.1 and reading it back yields
        // 0.10000000149011612.
        return Cocos2dxHelper.getFloatForKey(key, (float) defaultValue);
    }

    public static float getFloatForKey(final String key, final float defaultValue) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        try{
            return settings.getFloat(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            Map<String, ?> map = settings.getAll();
            Object obj = map.get(key);
            if (obj instanceof String){
                // A non-numeric string throws NumberFormatException out of the getter.
                return Float.parseFloat(obj.toString());
            }else if (obj instanceof Integer){
                return (float)((Integer)obj);
            }else if (obj instanceof Boolean && (Boolean)obj){
                return 1.0f;
            }
            return defaultValue;
        }
    }

    public static int getIntegerForKey(final String key, final int defaultValue) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        try{
            return settings.getInt(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            Map<String, ?> map = settings.getAll();
            Object obj = map.get(key);
            if (obj instanceof String){
                return Integer.parseInt(obj.toString());
            }else if (obj instanceof Float){
                // Floats truncate toward zero: 2.9 gives 2 and -2.9 gives -2.
                return (int)((float)((Float)obj));
            }else if (obj instanceof Boolean && (Boolean)obj){
                return 1;
            }
            return defaultValue;
        }
    }

    public static String getStringForKey(final String key, final String defaultValue) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        try{
            return settings.getString(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            Map<String, ?> map = settings.getAll();
            Object obj = map.get(key);
            // This fallback runs only when the key exists with a non-string value, because a
            // missing key returns the default without throwing; a stored 7 comes back as "7".
            return obj.toString();
        }
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static void init(Activity activity) {
        // Must be called before any other method, since each one opens the preferences through
        // sActivity.
        sActivity = activity;
    }

    /** extra for pririfen **/
    public static void removeAllValueAndKey(){
        // Clears every key in the shared file, including those written through any other method
        // here.
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void setBoolForKey(final String key, final boolean value) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setDoubleForKey(final String key, final double value){
        // Narrowed to float, matching getDoubleForKey.
        Cocos2dxHelper.setFloatForKey(key, (float) value);
    }

    public static void setFloatForKey(final String key, final float value) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setIntegerForKey(final String key, final int value) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setStringForKey(final String key, final String value) {
        final SharedPreferences settings = sActivity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
