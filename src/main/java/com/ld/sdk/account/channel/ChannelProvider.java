/*
 * Asks another app's content provider for this package's channel through ContentResolver.call,
 * with the package name as the argument.
 */
package com.ld.sdk.account.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** The channel the LD game centre installed this app under ("channel-subchannel"), or null. */
public class ChannelProvider {
    public static String getChannel(Context context) {
        Bundle b = context.getContentResolver().call(Uri.parse("content://com.android.flysilkworm.app.shared"),
                "channel", context.getPackageName(), null);
        // A null Bundle from the call gives null instead of a lookup.
        return b == null ? null : b.getString("channel");
    }
}
