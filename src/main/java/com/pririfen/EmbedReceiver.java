/*
 * Receives events broadcast by the host app and hands them to one static listener. init stores the
 * listener and registers a new receiver on the current Unity activity for GuanDanToBuyuAction,
 * with the host package as category. onReceive reads the event and customData extras and calls the
 * listener only when customData is present.
 */
package com.pririfen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.pririfen.base.util.AppUtil;

public class EmbedReceiver extends BroadcastReceiver {
    public static void init (ReceiveEventListener listener) {
        receiveEventListener = listener;
        embedReceiver = new EmbedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GuanDanToBuyuAction");
        filter.addCategory( AppUtil.getHostPackageName() );
        // From API 33 the receiver is registered as not exported. Earlier versions instead require
        // senders to hold a permission named after the host package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            UnityPlayer.currentActivity.registerReceiver(embedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            UnityPlayer.currentActivity.registerReceiver(embedReceiver, filter, AppUtil.getHostPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String event = intent.getStringExtra("event");
            String customData = intent.getStringExtra("customData");
            Log.d("cxx", "embed EmbedReceiver.onReceive event=" + event + " action=" + intent.getAction() + " customData=" + intent.getStringExtra("customData"));
            // A missing customData drops the event, so listeners never get a null customData,
            // though event itself may be null.
            if(customData != null) {
                if(receiveEventListener != null) {
                    receiveEventListener.onEvent(context, intent, event, customData);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener are caught and logged here, so they never leave
            // onReceive.
            Log.e("cxx", "embed EmbedReceiver.onReceive exception event=" + intent.getStringExtra("event") + " " + e.getLocalizedMessage() + "\n" + e.getStackTrace());
        }
    }

    public abstract static class ReceiveEventListener { //用抽象类
        public abstract void onEvent(Context context, Intent intent, String event, String customData);
    }
    private static ReceiveEventListener receiveEventListener;

    static EmbedReceiver embedReceiver;
}
