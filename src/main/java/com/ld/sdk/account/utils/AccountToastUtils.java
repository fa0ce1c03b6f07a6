/*
 * Shows the given message as a short toast on the given context.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.widget.Toast;

public class AccountToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
