/*
 * Proxy activity whose lifecycle, input and result callbacks are all forwarded to the ActivityImpl
 * that LdSdkManger supplies, so the login screen's behaviour lives in that object. Resource,
 * asset, theme and class-loader lookups are routed through it too, with the activity's own values
 * passed in, so it can return replacements. Each call fetches the implementation again from
 * getActivityImpl, which creates one if none is cached.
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
import android.view.WindowManager;

public class LoginActivity extends Activity
{
    @Override
    public void finish() {
        LdSdkManger.getInstance().getActivityImpl().finish();
        super.finish();
    }

    @Override
    public AssetManager getAssets() {
        return LdSdkManger.getInstance().getActivityImpl().getAssets(super.getAssets());
    }

    @Override
    public ClassLoader getClassLoader() {
        return LdSdkManger.getInstance().getActivityImpl().getClassLoader(super.getClassLoader());
    }

    @Override
    public Resources getResources() {
        return LdSdkManger.getInstance().getActivityImpl().getResources(super.getResources());
    }

    @Override
    public Resources.Theme getTheme() {
        return LdSdkManger.getInstance().getActivityImpl().getTheme(super.getTheme());
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // super is not called, so results are handled only by the implementation.
        LdSdkManger.getInstance().getActivityImpl().onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the implementation returns true; false consumes the
        // press.
        if (LdSdkManger.getInstance().getActivityImpl().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The implementation may return a different configuration, and that one, not newConfig, is
        // passed to super. When its fontScale is not 1.0, getResources is called first, which also
        // goes through the implementation.
        Configuration config = LdSdkManger.getInstance().getActivityImpl().onConfigurationChanged(newConfig);
        if (config.fontScale != 1.0F) {
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is set on the window before the implementation's onCreate runs
        // with this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        LdSdkManger.getInstance().getActivityImpl().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LdSdkManger.getInstance().getActivityImpl().onDestroy();
        // Dropping the cached implementation after its onDestroy means the next LoginActivity
        // starts with a new one. Any later lookup from this activity would also create a new one.
        LdSdkManger.getInstance().clearActivityImpl();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The implementation's return value is ignored, and super decides whether the key was
        // handled.
        LdSdkManger.getInstance().getActivityImpl().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LdSdkManger.getInstance().getActivityImpl().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LdSdkManger.getInstance().getActivityImpl().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // super is not called here either.
        LdSdkManger.getInstance().getActivityImpl().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        LdSdkManger.getInstance().getActivityImpl().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LdSdkManger.getInstance().getActivityImpl().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        LdSdkManger.getInstance().getActivityImpl().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LdSdkManger.getInstance().getActivityImpl().onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LdSdkManger.getInstance().getActivityImpl().onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
