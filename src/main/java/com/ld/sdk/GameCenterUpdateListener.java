/*
 * Serves as a login-activity callback. When an activity is handed over, it shows a launchable
 * dialog on it saying the game center needs an update.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.LaunchableDialog;

class GameCenterUpdateListener implements LoginActivityListener {
    final WXQQLoginMgr mgr;

    GameCenterUpdateListener(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void listener(Activity activity) {
        new LaunchableDialog(activity, "需要更新游戏中心");
    }
}
