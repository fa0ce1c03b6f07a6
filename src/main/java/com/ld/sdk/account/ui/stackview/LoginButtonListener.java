/*
 * Login button handler. It zeroes the page's mQQWxLoginCommand first, so that a later call to
 * agreement resumes the account login instead of going to jumpAgreementPage, then calls
 * performLogin.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    final LoginAccountPage loginPage;
    final Activity activity;

    LoginButtonListener(LoginAccountPage loginPage, Activity activity) {
        this.loginPage = loginPage;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        loginPage.mQQWxLoginCommand = 0;
        loginPage.performLogin(activity);
    }
}
