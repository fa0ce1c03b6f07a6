// Stand-in for the Cocos2d-x JavaScript bridge. No JS engine runs here: every script handed to it
// is logged and kept in order, so a run can read what the game's JS would have received.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        synchronized (scripts) {
            scripts.add(value);
        }
        // Always 1, while the engine returns its evaluation result.
        return 1;
    }
}
