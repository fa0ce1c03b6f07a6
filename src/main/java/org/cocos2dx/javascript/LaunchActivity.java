/*
 * Starts AppActivity right after setting the splash layout, then removes itself.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnelix.ttigd2.ld.R;

/**
 * The launcher: shows the splash and opens the game activity.
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, AppActivity.class));
        // Finishing drops the launcher from the back stack, so pressing back in the game does not
        // return here.
        finish();
    }
}
