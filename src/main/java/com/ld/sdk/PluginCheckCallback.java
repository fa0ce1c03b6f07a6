/*
 * Completes the plugin check started in LdSdkManger.checkPlug. On success it looks up SdkApiImpl
 * directly into the manager's impl; on failure it falls back to initImpl. In both cases it then
 * passes the original state on to the waiting callback.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.PlugCallback;

class PluginCheckCallback implements PlugCallback {
    final LdSdkManger manager;
    final Activity activity;
    final PlugCallback initCallBack;

    PluginCheckCallback(LdSdkManger manager, Activity activity, PlugCallback initCallBack) {
        this.manager = manager;
        this.activity = activity;
        this.initCallBack = initCallBack;
    }

    @Override
    public void callback(boolean state) {
        if (state) {
            manager.impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl("com.ld.sdk.SdkApiImpl");
        } else {
            manager.initImpl(activity);
        }
        initCallBack.callback(state);
    }
}
