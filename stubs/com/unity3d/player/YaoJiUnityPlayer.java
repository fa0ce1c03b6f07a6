// Stand-in for the project's customised Unity player view.
package com.unity3d.player;

import android.content.Context;

public class YaoJiUnityPlayer extends UnityPlayer {
    public YaoJiUnityPlayer(Context context) {
        super(context);
    }
}
