/*
 * Connects the host's broadcast events to the game activity: each known event is forwarded by
 * reflection to a static method of the given activity, passing the event's customData string.
 */
package com.pririfen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pririfen.base.util.AppUtil;

public class EmbedEventHandler {
    public static void initembedReceiver(Activity mactivity) {
        EmbedReceiver.init(new EmbedReceiver.ReceiveEventListener() {
            @Override
            public void onEvent(Context context, Intent intent, String event, String customData) {
                // Comparing the literal with equals means a null event matches nothing, and
                // unknown events are ignored. The target method names are plain strings, so
                // renaming them in the activity breaks this dispatch.
                if("payResult".equals(event) && customData != null) {
                    AppUtil.dynamicCallStringMethod(mactivity,"onPayResult", customData);

                }else if("NeedRestoreOrders".equals(event) && customData != null) {
                    AppUtil.dynamicCallStringMethod(mactivity,"onGetRestoreOrdersBrocast",customData);

                }else if("uploadPayInfo".equals(event) && customData != null) {
                    AppUtil.dynamicCallStringMethod(mactivity,"uploadPayInfo",customData);
                }
            }
        });
    }
}
