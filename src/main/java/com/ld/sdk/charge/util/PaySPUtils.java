/*
 * Keeps the last pay type as one int under lastPayType in the user preference file; getData gives
 * 0 until a choice has been saved.
 */
package com.ld.sdk.charge.util;

import android.content.Context;

import com.ld.sdk.common.tools.pref.UserPreference;

/** The way the user last paid: 1 WeChat, 2 Alipay (0 none yet). */
public class PaySPUtils {
    private static final String KEY = "lastPayType";

    public static int getData(Context context) {
        return UserPreference.getUserPreference().getPrefInt(context, KEY, 0);
    }

    public static void setData(Context context, int payType) {
        UserPreference.getUserPreference().setPrefInt(context, KEY, payType);
    }
}
