/*
 * Computes, in pixels, how much of the display's real height lies outside the height the app is
 * told it may use.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BottomKeyBoardUtils {
    /** The navigation bar's height when it takes room below the app's window, else 0. */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics(), real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // getMetrics gives the usable height and getRealMetrics the full height, so 2400 real and
        // 2280 usable give 120; equal heights give 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
