/*
 * Handles the login button. It clears mQQWxLoginCommand so that, if the agreement prompt
 * interrupts, agreement() resumes the account login rather than a third-party jump, and then calls
 * quickLogin.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final AccountLoginView loginView;
	final Activity activity;

    LoginClickListener(AccountLoginView loginView, Activity activity) {
       this.loginView = loginView;
		this.activity = activity;
    }

    @Override
    public void onClick(View view) {
       loginView.mQQWxLoginCommand = 0;
		this.loginView.quickLogin(this.activity);
    }
}
