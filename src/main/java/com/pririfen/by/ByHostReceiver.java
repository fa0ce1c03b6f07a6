/*
 * Listens for "buyuToGuanDanAction" broadcasts that carry this app's package as a category, and
 * hands each event name and customData string to one static listener. The static fields hold the
 * only receiver and listener, and init replaces both. ByHostEventHandler provides the listener and
 * calls init and unregisterReceiver.
 */
package com.pririfen.by;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ByHostReceiver extends BroadcastReceiver {
    static ByHostReceiver byHostReceiver = null;
    private static ReceiveEventListener receiveEventListener;

    public static abstract class ReceiveEventListener {
        public abstract void onEvent(Context context, Intent intent, String eventName, String jsonData);
    }

    /**
     * Calling init again registers a new receiver and overwrites the reference, so
     * unregisterReceiver then reaches only the newest one.
     */
    public static void init(ReceiveEventListener listener) {
        receiveEventListener = listener;
        byHostReceiver = new ByHostReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("buyuToGuanDanAction");
        filter.addCategory(Cocos2dxActivity.getContext().getPackageName());
        // From Android 13 the receiver is marked not exported. Before that, only senders holding
        // the permission named after the package can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Cocos2dxActivity.getContext().registerReceiver(byHostReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Cocos2dxActivity.getContext().registerReceiver(byHostReceiver, filter, Cocos2dxActivity.getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static void unregisterReceiver() {
        if (Cocos2dxActivity.getContext() != null && byHostReceiver != null) {
            Cocos2dxActivity.getContext().unregisterReceiver(byHostReceiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String eventName = intent.getStringExtra("event");
            String jsonData = intent.getStringExtra("customData");
            Log.d("cxx", "host byHostReceiver.onReceive " + intent.getAction() + " event=" + eventName + " customData=" + intent.getStringExtra("customData"));
            // Broadcasts without customData are dropped. eventName may be null and is passed on as
            // it is.
            if (jsonData != null && receiveEventListener != null) {
                receiveEventListener.onEvent(context, intent, eventName, jsonData);
            }
        } catch (Exception e) {
            Log.e("cxx", "byHostReceiver.onReceive exception " + e.getLocalizedMessage() + "\n" + e.getStackTrace());
        }
    }
}
