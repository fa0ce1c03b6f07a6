/*
 * Wraps one named private SharedPreferences file. Each call looks the file up again by name
 * through the given context, and each setter writes with apply, so a read right after a set in the
 * same process already sees the new value while the disk write finishes later.
 */
package com.ld.sdk.common.tools.pref;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file of the SDK. */
public class Preference {
    /**
     * The file name, fixed at construction; only classes in this package can create an instance.
     */
    private final String name;

    Preference(String name) {
        this.name = name;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPrefString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public int getPrefInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
