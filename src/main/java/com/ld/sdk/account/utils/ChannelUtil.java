/*
 * Finds the channel by scanning the installed APK's zip entries for the first name with the marker
 * prefix; the rest of that name is the channel, so META-INF/ldchannel_abc gives abc.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The channel packed into the APK as an entry named META-INF/ldchannel_<channel>, or "". */
public class ChannelUtil {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/ldchannel_")) {
                    return name.substring("META-INF/ldchannel_".length());
                }
            }
        } catch (Exception e) {
            // no APK to read
        }
        // A missing marker and an unreadable APK both end here.
        return "";
    }
}
