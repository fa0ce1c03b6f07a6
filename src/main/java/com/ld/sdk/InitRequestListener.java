/*
 * Finishes an SDK init request. It closes the init report action first, then on status 1000 runs
 * the success chain (caller callback, report manager, user-centre preload, host setup); on any
 * other status it shows the error and returns it through onFail. In both cases it clears
 * isInitializing on SdkApiImpl.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.report.ActionReporter;

class InitRequestListener implements RequestListener {

    final SdkApiImpl sdkApi;

    final Activity activity;

    final int initCode;

    final InitCallBack initCallback;

    InitRequestListener(SdkApiImpl sdkApiImpl, Activity activity,
                        int initCode, InitCallBack initCallBack)
    {
        this.sdkApi = sdkApiImpl;
        this.activity = activity;
        this.initCode = initCode;
        this.initCallback = initCallBack;
    }

    public void callback(int status, String message) {
        ActionReporter.getInstance().init(activity.getApplication());
        // A null reason marks the action as succeeded; any other status passes the server message
        // as the failure reason.
        ActionReporter.getInstance().endAction(sdkApi.mContext, initCode, status == 1000 ? null : message);
        if (status == 1000) {
            initCallback.onSuccess();
            LdReportDataMgr.getInstance().init(activity.getApplication());
            UserAccountMgr.getInstance().preloadUserCenter();
            sdkApi.setHost();
        } else {
            // A null or empty message becomes, for example, "error code = 500" for status 500, so
            // the toast and onFail never get blank text.
            if (message == null || message.isEmpty()) {
                message = "error code = " + status;
            }
            LdToastUitl.ToastMessageLong(sdkApi.mContext, message);
            initCallback.onFail(message);
        }
        // Reset after either branch, so the flag is cleared on success and on failure alike.
        sdkApi.isInitializing = false;
    }
}
