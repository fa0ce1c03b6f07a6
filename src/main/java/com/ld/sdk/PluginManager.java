/*
 * Lazily created singleton whose plugin hooks all answer with nothing: the check calls back false
 * at once, and the getters return null.
 */
package com.ld.sdk;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ld.sdk.account.api.PlugCallback;

/**
 * The SDK's plugin host. This app ships no plugin: the check reports none, and the plugin's
 * assets, class loader and resources are null, so the app's own are used (ResourceUtil).
 */
public class PluginManager {
    private static PluginManager instance;

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * The callback runs on the caller's thread before checkPlug returns; application is not used.
     */
    public void checkPlug(Application application, PlugCallback callback) {
        callback.callback(false);
    }

    public AssetManager getAssetManager() {
        return null;
    }

    public ClassLoader getDexClassLoader() {
        return null;
    }

    public Resources getResources() {
        return null;
    }
}
