/*
 * A Runnable that shows the exit tips dialog through SdkApiImpl.showTipsDialog, using the activity
 * and callback captured when it was created.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ExitCallBack;

class ExitRunnable implements Runnable {
    final SdkApiImpl sdkApi;
    final Activity activity;
    final ExitCallBack exitCallBack;

    ExitRunnable(SdkApiImpl sdkApi, Activity activity, ExitCallBack exitCallBack) {
        this.sdkApi = sdkApi;
        this.activity = activity;
        this.exitCallBack = exitCallBack;
    }

    @Override
    public void run() {
        sdkApi.showTipsDialog(activity, exitCallBack);
    }
}
