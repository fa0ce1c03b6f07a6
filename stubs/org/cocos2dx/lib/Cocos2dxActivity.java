// Stand-in for the Cocos2d-x engine's activity (the engine is not in this repository). It holds
// the running game activity as the engine's context and hands it to Cocos2dxHelper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine, no native code or GL view starts.
        sContext = this;
        Cocos2dxHelper.init(this);
    }
}
