/*
 * Reports display-cutout (notch) facts and screen size for the stored Activity, and sets the
 * window's cutout layout mode. Each getter first checks PlayerPrefs for a stored value and returns
 * it when usable, so stored entries override live detection. Live detection reads the cutout's
 * safe insets through reflection on API 28 and later, or probes vendor-specific APIs on older
 * systems. init must run first, because without the stored Activity detection gives -1. Failures
 * are caught and reported as -1 rather than thrown.
 */
package com.pririfen.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceAdapter {

    /**
     * Feature id passed to FtFeature.isFeatureSupport in the vivo branch of getDeviceNotchTypeOld.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 32;
    public static final int ROUNDED_IN_SCREEN_VOIO = 8;

    /**
     * API level compared with Build.VERSION.SDK_INT to choose between the reflective inset path
     * and the vendor probes.
     */
    private static int ANDROID_P = 28;

    /**
     * Set only by init; every live lookup below reads the window or resources through it.
     */
    private static Activity activity = null;

    /**
     * Returns the safe-inset size in pixels for direct, one of left, right, top or bottom; a null
     * direct throws before any check. A stored value counts only when positive, so a stored 0 or
     * -1 falls through to live detection. An unknown direction skips the store and ends in the
     * final else with -1.
     */
    public static int getDeviceNotchPixels(String direct) {
        //尝试从store中读取数据
        if (direct.equals("left")) {
            int rst = PlayerPrefs.getIntForKey ("__device_notch_pixel_left__", -1);
            if (rst > 0) {
                return rst;
            }
        } else if (direct.equals ("right")) {
            int rst = PlayerPrefs.getIntForKey ("__device_notch_pixel_right__", -1);
            if (rst > 0) {
                return rst;
            }
        } else if (direct.equals ("top")) {
            int rst = PlayerPrefs.getIntForKey ("__device_notch_pixel_top__", -1);
            if (rst > 0) {
                return rst;
            }
        } else if (direct.equals ("bottom")) {
            int rst = PlayerPrefs.getIntForKey ("__device_notch_pixel_bottom__", -1);
            if (rst > 0) {
                return rst;
            }
        }

        // Live detection needs the Activity from init; returning -1 here lets callers such as
        // getDeviceNotchTypeSdk28 carry on.
        if (DeviceAdapter.activity == null)
            return -1;

        if (Build.VERSION.SDK_INT >= ANDROID_P) {
            try {
                final View decorView = activity.getWindow().getDecorView();
                if (decorView == null) {
                    return -1;
                }
                WindowInsets windowInsets;
                Method getRootWindowInsets;
                final Class decorViewClass = decorView.getClass();
                // A missing method makes getMethod throw, and the catch below turns that into -1.
                getRootWindowInsets = decorViewClass.getMethod("getRootWindowInsets");
                if (getRootWindowInsets == null) {
                    return -1;
                }
                // Root insets can be null before the view is attached to a window, which gives -1.
                windowInsets = (WindowInsets) getRootWindowInsets.invoke(decorView);
                if (windowInsets == null) {
                    return -1;
                }
                Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
                // With no cutout on the window this is null, so getClass throws and the catch
                // returns -1; a device without a notch therefore reports -1 here, not 0.
                Object displayCutout = getDisplayCutout.invoke(windowInsets);
                final Class displayCutoutClass = displayCutout.getClass();
                if ("left".equals(direct)) {
                    final Method getSafeInsetLeft = displayCutoutClass.getMethod("getSafeInsetLeft");
                    return (int) getSafeInsetLeft.invoke(displayCutout);
                } else if ("right".equals(direct)) {
                    final Method getSafeInsetRight = displayCutoutClass.getMethod("getSafeInsetRight");
                    return (int) getSafeInsetRight.invoke(displayCutout);
                } else if ("top".equals(direct)) {
                    final Method getSafeInsetTop = displayCutoutClass.getMethod("getSafeInsetTop");
                    return (int) getSafeInsetTop.invoke(displayCutout);
                } else if ("bottom".equals(direct)) {
                    final Method getSafeInsetBottom = displayCutoutClass.getMethod("getSafeInsetBottom");
                    return (int) getSafeInsetBottom.invoke(displayCutout);
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    //0-没刘海, 1-有刘海, -1-未知
    public static int getDeviceNotchType() {
        //尝试从store中读取数据
        int returnVal = PlayerPrefs.getIntForKey ("__device_notch_type__", -100);
        // -100 marks a missing entry because -1 is itself a stored answer (unknown); any stored
        // value, 0 and -1 included, is returned as is.
        if (returnVal != -100) {
            return returnVal;
        }

        // Example: on API 27 the vendor probe decides, on API 28 the inset measurement decides.
        if (Build.VERSION.SDK_INT < ANDROID_P) {
            return getDeviceNotchTypeOld();
        } else {
            return getDeviceNotchTypeSdk28();
        }
    }

    /**
     * Picks the probe by Build.MANUFACTURER lower-cased with Locale.ENGLISH, so the match does not
     * depend on the device language. The result starts at -1 and stays -1 for an unlisted
     * manufacturer, a missing Activity, or a probe that throws before assigning.
     */
    protected static int getDeviceNotchTypeOld() {
        int notchType = -1;
        if (activity == null) {
            return -1;
        }
        String manufacturer = Build.MANUFACTURER;
        ClassLoader cl = activity.getClassLoader();
        Class SystemProperties;
        try {
            switch (manufacturer.toLowerCase(Locale.ENGLISH)) {
                case "huawei":
                    SystemProperties = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    notchType = ((boolean) SystemProperties.getMethod("hasNotchInScreen").invoke(SystemProperties)) ? 1 : 0;
                    break;
                case "xiaomi":
                    SystemProperties = cl.loadClass("android.os.SystemProperties");
                    // The property value is returned as read, default 0, so this branch can give
                    // any integer, not only 0 or 1.
                    notchType = (Integer) SystemProperties.getMethod("getInt", String.class, int.class).invoke(SystemProperties, "ro.miui.notch", 0);
                    break;
                case "vivo":
                    Class FtFeature = cl.loadClass("android.util.FtFeature");
                    notchType = ((boolean) FtFeature.getMethod("isFeatureSupport", int.class).invoke(FtFeature, NOTCH_IN_SCREEN_VOIO)) ? 1 : 0;
                    break;
                case "oppo":
                    PackageManager pm = activity.getPackageManager();
                    notchType = pm.hasSystemFeature ("com.oppo.feature.screen.heteromorphism") ? 1 : 0;
                    break;
                case "samsung":
                    boolean hasDisplayCutout = false;
                    try {
                        Resources resources = activity.getResources();
                        // A non-empty system string resource for the built-in display cutout
                        // counts as a notch; a missing resource (id 0) leaves config null and
                        // gives 0.
                        int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                        String config = null;
                        if (resourceId > 0) {
                            config = resources.getString(resourceId);
                        }
                        if ((config != null) && !TextUtils.isEmpty(config)) {
                            hasDisplayCutout = true;
                        } else {
                            hasDisplayCutout = false;
                        }
                        notchType = hasDisplayCutout?1:0;
                    } catch (Exception e) {
                        // The failure is logged and notchType stays -1.
                        Log.w("getDeviceNotchTypeOld", "Can not update hasDisplayCutout. " + e.toString());
                    }
                    break;
                default:
                    ;
            }
        } catch (Exception e) {
            Log.e("getDeviceNotchTypeOld", "getDeviceNotchType Exception!" + e.getLocalizedMessage());
        }
        return notchType;
    }

    /**
     * Derives notch presence from the four safe insets measured by getDeviceNotchPixels, so stored
     * positive per-side values feed in too. A missing Activity or a system below API 28 gives -1.
     */
    @TargetApi(28)
    public static int getDeviceNotchTypeSdk28() {
        if (activity == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= ANDROID_P) {
            try {
                final int left = getDeviceNotchPixels("left");
                final int right = getDeviceNotchPixels("right");
                final int top = getDeviceNotchPixels("top");
                final int bottom = getDeviceNotchPixels("bottom");
                // More than 5 pixels on any side counts as a notch. Example: top 80 and the rest
                // -1 gives 1; all four -1, as when no cutout is found, gives 0.
                if (left > 5 || right > 5 || top > 5 || bottom > 5) {
                    return 1;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    //screen height
    public static int getScreenHeightPixels() {
        //尝试从store中读取数据
        int returnVal = PlayerPrefs.getIntForKey ("__screen_height_pixels__", -1);
        // A positive stored value replaces the live display metrics.
        if (returnVal > 0) {
            return returnVal;
        }

        try {
            // A null activity (init not called) throws here and the catch gives -1.
            return activity.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //screen width
    public static int getScreenWidthPixels() {
        // Same stored-override rule as the height getter.
        int returnVal = PlayerPrefs.getIntForKey ("__screen_width_pixels__", -1);
        if (returnVal > 0) {
            return returnVal;
        }

        try {
            return activity.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int get_android_sdk_int_version(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Must run before the getters; on API 28 and later it also applies mode 1 through
     * setCutoutMode.
     */
    public static void init (Activity act) {
        DeviceAdapter.activity = act;
        if (Build.VERSION.SDK_INT >= ANDROID_P) {
            setCutoutMode(1);
        }
    }

    //android p 刘海区域显示模式:
    //0（默认）：只有当 DisplayCutout 完全包含在系统栏中时，应用才被允许延伸到刘海区域
    //1：始终允许应用延伸到刘海区域
    //2：决不允许应用延伸到刘海区域
    public static void setCutoutMode (int mode) {
        if (Build.VERSION.SDK_INT >= ANDROID_P) {
            setCutoutModeSdk28 (mode);
        }
    }

    /**
     * Sets layoutInDisplayCutoutMode on the window attributes by reflection, then hands them back
     * through setAttributes, which is what makes the window apply the new mode.
     */
    protected static void setCutoutModeSdk28 (int mode) {
        if (Build.VERSION.SDK_INT < ANDROID_P) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp == null) {
                Log.i("setCutoutModeSdk28", "lp==null");
                return;
            }
            final Field layoutInDisplayCutoutModeField =
                    lp.getClass().getField("layoutInDisplayCutoutMode");
            if (layoutInDisplayCutoutModeField == null) {
                Log.i("setCutoutModeSdk28", "layoutInDisplayCutoutModeField == null");
                return;
            }
            layoutInDisplayCutoutModeField.setInt(lp, mode);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // Any failure, a missing Activity included, is logged and the mode is left as it was.
            Log.e("DeviceAdapter", e.toString());
            e.printStackTrace();
        }
    }
}
