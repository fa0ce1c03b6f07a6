/*
 * Two device checks for the pay dialogs: the emulator test is handed to DeviceUtils, and WeChat's
 * presence is found by asking the package manager for its package.
 */
package com.ld.sdk.charge.util;

import android.content.Context;

import com.ld.analytics.sdk.util.DeviceUtils;

public class ScreenFitUtils {
    /** Whether this runs on the LD emulator (its marker file), whose screens the dialogs fit. */
    public static boolean isFileExists() {
        return DeviceUtils.isFileExists();
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
