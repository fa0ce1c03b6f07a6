/*
 * Each getter reads only the first line of a fixed system file and trims it; the context argument
 * is not used.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/** Ids that the LD emulator writes into its system files; "" elsewhere. */
public class FileUtil {
    private static String readLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line = r.readLine();
            // An empty file, a missing file or any read error all give "", never null.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMnqVersion(Context context) {
        return readLine("/system/etc/ld_version");
    }

    public static String getCmid(Context context) {
        return readLine("/system/etc/ld_cmid");
    }
}
