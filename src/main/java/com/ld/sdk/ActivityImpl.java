/*
 * Contract for the body behind a shell activity. The shell forwards every lifecycle, input and
 * resource call to it. Resource getters receive what the framework would return, so the body can
 * return that value or a replacement. In ChargeActivity, most void hooks run before the shell's
 * super call.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** The body of an SDK activity (LoginActivity, ChargeActivity): each hook gets the activity's call. */
public interface ActivityImpl {
    void finish();

    /**
     * Receives the framework's value; returning it unchanged keeps the default behaviour.
     */
    AssetManager getAssets(AssetManager manager);

    ClassLoader getClassLoader(ClassLoader classLoader);

    Resources getResources(Resources resources);

    Resources.Theme getTheme(Resources.Theme theme);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** True lets the activity close. */
    boolean onBackPressed();

    /**
     * The shell applies the returned configuration, not newConfig, and reads fontScale from it, so
     * the result must not be null.
     */
    Configuration onConfigurationChanged(Configuration newConfig);

    /**
     * Called after the shell's super.onCreate, with the shell itself as activity.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy();

    /**
     * The shell ignores this hook's outcome and still calls super.
     */
    void onKeyDown(int keyCode, KeyEvent event);

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    /**
     * As with onKeyDown, the shell returns the framework's answer, not one from here.
     */
    void onTouchEvent(MotionEvent event);
}
