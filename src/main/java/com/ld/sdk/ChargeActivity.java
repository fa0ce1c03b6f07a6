/*
 * Shell activity whose behaviour lives in the ChargeActivityImpl that LdSdkManger holds; every
 * override fetches that impl again and forwards to it. The impl must be set before the activity
 * starts, and stays until onDestroy clears it. The resource getters let the impl substitute the
 * assets, class loader, resources and theme. For most lifecycle hooks the impl runs first and
 * super after.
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

/** The pay screen: every call goes to the ChargeActivityImpl that LdSdkManger holds. */
public class ChargeActivity extends Activity
{
    @Override
    public void finish() {
        // The impl is told before super.finish starts closing the activity.
        LdSdkManger.getInstance().getChargeActivityImpl().finish();
        super.finish();
    }

    @Override
    public AssetManager getAssets() {
        // The framework's value goes in and the impl's choice comes out. The impl is looked up
        // again on every call, because these getters are called often.
        return LdSdkManger.getInstance().getChargeActivityImpl().getAssets(super.getAssets());
    }

    @Override
    public ClassLoader getClassLoader() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getClassLoader(super.getClassLoader());
    }

    @Override
    public Resources getResources() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getResources(super.getResources());
    }

    @Override
    public Resources.Theme getTheme() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getTheme(super.getTheme());
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // There is no super call, so only the impl sees the result.
        LdSdkManger.getInstance().getChargeActivityImpl().onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The impl decides: true lets the default back handling close the screen, false swallows
        // the press.
        if (LdSdkManger.getInstance().getChargeActivityImpl().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Configuration config = LdSdkManger.getInstance().getChargeActivityImpl().onConfigurationChanged(newConfig);
        // A font scale other than 1.0 calls getResources, which passes through the impl again
        // before super applies the configuration.
        if (config.fontScale != 1.0F) {
            getResources();
        }
        // Super receives the impl's returned configuration, not newConfig.
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is forced on for this window before the impl builds its views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The impl gets this activity after super.onCreate, so the window already exists.
        LdSdkManger.getInstance().getChargeActivityImpl().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LdSdkManger.getInstance().getChargeActivityImpl().onDestroy();
        // The shared impl is cleared after its own onDestroy, so the next charge screen needs a
        // new impl set before it starts.
        LdSdkManger.getInstance().clearChargeActivityImpl();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LdSdkManger.getInstance().getChargeActivityImpl().onKeyDown(keyCode, event);
        // The impl only observes the key; the framework's answer is returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LdSdkManger.getInstance().getChargeActivityImpl().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LdSdkManger.getInstance().getChargeActivityImpl().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // There is no super call, so only the impl handles permission results.
        LdSdkManger.getInstance().getChargeActivityImpl().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        // Restart, resume, start and stop all follow the same order: impl first, then super.
        LdSdkManger.getInstance().getChargeActivityImpl().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LdSdkManger.getInstance().getChargeActivityImpl().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        LdSdkManger.getInstance().getChargeActivityImpl().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LdSdkManger.getInstance().getChargeActivityImpl().onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The impl only observes the touch; the framework decides whether it was consumed.
        LdSdkManger.getInstance().getChargeActivityImpl().onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
