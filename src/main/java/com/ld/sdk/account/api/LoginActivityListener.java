/*
 * Handed the Activity that shows the login screens, one call per use.
 */
package com.ld.sdk.account.api;

import android.app.Activity;

public interface LoginActivityListener {
    void listener(Activity activity);
}
