/*
 * Checks only whether FileUtil returns a version string, and treats any non-empty value as true.
 */
package com.ld.sdk.account.env;

import android.content.Context;

import com.ld.sdk.account.utils.FileUtil;

/** Whether this runs in the LD emulator, which writes its version file. */
public class MnqEnvChecker {
    public static boolean isMnq(Context context) {
        return !FileUtil.getMnqVersion(context).isEmpty();
    }
}
