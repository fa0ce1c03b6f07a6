/*
 * Sizes a dialog's root layout from the display metrics of the given context.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class DialogLayoutUtils {
    /** Makes a dialog's content at least 80% of the screen's shorter side wide. */
    public static void fitContentLayout(Context context, LinearLayout layout) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Only a minimum is set, so wider content still grows; a 1080 by 2340 screen gives
        // (int)(1080 × 0.8) = 864 px in either orientation.
        layout.setMinimumWidth((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f));
    }
}
