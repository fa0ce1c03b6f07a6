/*
 * Decides how a third-party login goes on once its plugin info arrives. With no info it shows an
 * error toast. With info, it points the intent at an explicit external login activity. The manager
 * either shows the info or starts that activity, unless a forced update stops the flow first.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.LdToastUitl;

class ThirdPartyInfoCallback implements RequestCallback {
    final WXQQLoginMgr mgr;
    final Intent intent;
    final Activity activity;

    ThirdPartyInfoCallback(WXQQLoginMgr mgr, Intent intent, Activity activity) {
        this.mgr = mgr;
        this.intent = intent;
        this.activity = activity;
    }

    public void handleInfoResult(LDQInfoResult result) {
        if (result != null) {
            // Targets an explicit package and activity. resolveActivity returns null when that
            // activity is not installed, which offers the LD app for download instead.
            intent.setClassName("com.ld.phonestore", "com.android.accountmanager.LoginActivity");
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo == null) {
                mgr.showLdqInfo(result);
            } else {
                // A forced update blocks only when the version code that AppUtils reports for the
                // activity is non-zero and below the required one. For example, 120 against a
                // required 130 shows the update dialog and returns. A reported 0, or 130 itself,
                // goes on to start the activity.
                if (result.forceUpdate) {
                    long versionCode = AppUtils.getVersionCode(activity);
                    if (versionCode != 0 && versionCode < result.version_code) {
                        UserAccountMgr.getInstance().showLoginActivity(new ThirdPartyUpdateListener(this));
                        return;
                    }
                }
                mgr.startLoginActivity(intent);
            }
        } else {
            LdToastUitl.ToastMessage(activity, "获取第三方登录插件信息失败！");
        }
    }

    @Override
    public void callback(Object data) {
        handleInfoResult((LDQInfoResult) data);
    }
}
