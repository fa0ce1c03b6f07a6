package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnelix.ttigd2.utils.GuandanClipboardManager;
import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchActivityOpensAppActivityWhichInitsTheHelpers() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertEquals(app, Cocos2dxActivity.getContext());
        assertTrue(BuglyAndroidApp._isInited);
        assertTrue(GuandanClipboardManager._isInited);
    }
}
