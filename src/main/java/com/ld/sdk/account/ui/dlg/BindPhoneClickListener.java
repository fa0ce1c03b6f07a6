/*
 * Connects the screenshot tips dialog to the login host's shared click listener, so that phone
 * binding starts from the tips.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.view.View;
import com.ld.sdk.LoginActivityImpl;

/** 绑定手机: the tips step aside and the login host opens bind-phone page 10003. */
class BindPhoneClickListener implements View.OnClickListener {
    final ScreenshotTipsDialog dialog;
    final Activity activity;
    final View.OnClickListener bindClickListener;

    BindPhoneClickListener(ScreenshotTipsDialog dialog, Activity activity, View.OnClickListener bindClickListener) {
        this.dialog = dialog;
        this.activity = activity;
        this.bindClickListener = bindClickListener;
    }

    @Override
    public void onClick(View v) {
        // The receiver is registered before binding starts, so a bind result cannot arrive before
        // anything listens for it.
        dialog.registerBindPhoneReceiver();
        // A throwaway view carries the operation tag, so the shared listener runs as if a real
        // button with that tag had been pressed.
        View command = new View(activity);
        command.setTag(LoginActivityImpl.OPERATE_FAST_REG_BING_PHONE);
        command.setOnClickListener(bindClickListener);
        command.performClick();
    }
}
