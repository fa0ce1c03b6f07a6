/*
 * Runs the Cocos game activity and, once the engine's onCreate has run, wires the helper classes
 * to it. Each helper gets a supplier of this activity. BuglyAndroidApp and GuandanClipboardManager
 * also get the engine's GL-thread runner and its JS evaluator, for calling back into scripts.
 * byHost follows the activity's lifecycle, and the clipboard is checked again on every resume.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.alnelix.ttigd2.utils.AppUtil;
import com.alnelix.ttigd2.utils.DeviceUtil;
import com.alnelix.ttigd2.utils.GuandanClipboardManager;
import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;
import com.pririfen.by.ByHost;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The Cocos game activity. It hands the engine's activity and bridges to the Java helpers that JS
 * calls.
 */
public class AppActivity extends Cocos2dxActivity {
    private final ByHost byHost = new ByHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuglyAndroidApp.init(() -> this, Cocos2dxHelper::runOnGLThread, Cocos2dxJavascriptJavaBridge::evalString);
        DeviceUtil.init(() -> this);
        AppUtil.init(() -> this);
        GuandanClipboardManager.init(() -> this, Cocos2dxHelper::runOnGLThread, Cocos2dxJavascriptJavaBridge::evalString);
        byHost.init(this);
    }

    @Override
    protected void onDestroy() {
        // byHost is torn down before the engine's own onDestroy runs.
        byHost.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GuandanClipboardManager.onResumeClipboardContentChangedToCocos();
    }
}
