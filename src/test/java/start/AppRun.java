package start;

import com.alnelix.ttigd2.utils.bugly.BuglyAndroidApp;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LaunchActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric (README): the launcher opens AppActivity, the game's JS
 * makes its first calls, and every script the engine stand-in received is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppActivity app = Robolectric.buildActivity(AppActivity.class,
                Shadows.shadowOf(launch).getNextStartedActivity()).setup().get();
        System.out.println("AppActivity is up: " + app.getLocalClassName());

        BuglyAndroidApp.initCrashReport();
        ShadowLooper.idleMainLooper();

        System.out.println("The engine stand-in received:");
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            System.out.println("  " + script);
        }
    }
}
