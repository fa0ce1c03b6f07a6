// Stand-in for the Unity engine's activity: it creates the player view, shows it and publishes
// itself as UnityPlayer.currentActivity. onUnityPlayerUnloaded is Unity's hook for an unloaded player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected YaoJiUnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new YaoJiUnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    /**
     * Empty here, while Unity's activity moves its task to the back.
     */
    public void onUnityPlayerUnloaded() {
    }
}
