// Stand-in for the Unity engine's player view (the engine is not in this repository). It is a
// plain FrameLayout; UnitySendMessage logs and keeps each message for the Lua side.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /**
     * This stub never sets it; Unity's player sets it from the activity it is built with.
     */
    public static Activity currentActivity;
    /** Each message as "gameObject|method|message". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + ": " + message);
        synchronized (messages) {
            messages.add(gameObject + "|" + method + "|" + message);
        }
    }
}
