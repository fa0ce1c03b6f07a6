/*
 * Serves as a login-activity callback for the forced-update case of ThirdPartyInfoCallback. It
 * shows a launchable dialog on the handed-over activity asking for an update.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.ui.dlg.LaunchableDialog;

class ThirdPartyUpdateListener implements LoginActivityListener {
    final ThirdPartyInfoCallback infoCallback;

    ThirdPartyUpdateListener(ThirdPartyInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    @Override
    public void listener(Activity activity) {
        new LaunchableDialog(activity, "需要更新雷电圈");
    }
}
