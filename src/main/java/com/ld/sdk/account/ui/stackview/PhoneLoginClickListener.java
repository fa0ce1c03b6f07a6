/*
 * Handles the phone login page's login button by starting the phone login with the activity given
 * at construction.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class PhoneLoginClickListener implements View.OnClickListener {
    final PhoneLoginView page;
    final Activity activity;

    PhoneLoginClickListener(PhoneLoginView page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the pending third-party flag so a later agreement() resumes the phone login.
        page.mQQWxLoginCommand = 0;
        page.doPhoneLogin(activity);
    }
}
