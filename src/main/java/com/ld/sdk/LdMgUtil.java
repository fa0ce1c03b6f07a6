/*
 * Lazily created singleton with a synchronized getter. getApiImpl creates an object from a class
 * name by reflection and returns it, or null after printing the failure. The plugin hooks always
 * answer false and null.
 */
package com.ld.sdk;

import android.content.Context;

/** Loads the SDK's implementation classes by name. This app ships them built in, with no plugin. */
public class LdMgUtil {
    private static LdMgUtil instance;

    public static synchronized LdMgUtil getInstance() {
        if (instance == null) {
            instance = new LdMgUtil();
        }
        return instance;
    }

    /** A new instance of the named class through its no-argument constructor; null if it cannot be made. */
    public Object getApiImpl(String className) {
        try {
            // Needs an accessible no-argument constructor. Any Exception from the lookup or the
            // construction, including one thrown by the constructor, gives null, so callers must
            // check the result.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether a merged plugin package is present: never in this app. */
    public boolean loadMergeInfo(Context context) {
        return false;
    }

    /** The plugin's implementation: there is no plugin. */
    public Object initPlugin(Context context) {
        return null;
    }
}
