/*
 * Records activity lifecycle changes in SdkApiImpl so it can tell which screens are live. A resume
 * goes through addActivityStatus with 1, while a pause and a destroy write 2 and 3 straight into
 * activityStatusMap, keyed by class name. The SDK login and charge screens are left out of those
 * two writes.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityStatusCallbacks implements Application.ActivityLifecycleCallbacks {

    ActivityStatusCallbacks(SdkApiImpl sdkApiImpl) {
        this.sdkApi = sdkApiImpl;
    }

    final SdkApiImpl sdkApi;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        sdkApi.addActivityStatus(activity, 1);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The match uses contains, so a pause skips any class under the charge package, while a
        // destroy skips only names containing ChargeActivity. Two instances of one class share and
        // overwrite a single entry.
        if (!activity.getClass().getName().contains("com.ld.sdk.LoginActivity")
                && !activity.getClass().getName().contains("com.ld.sdk.charge")) {
            sdkApi.activityStatusMap.put(activity.getClass().getName(), 2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!activity.getClass().getName().contains("com.ld.sdk.LoginActivity")
                && !activity.getClass().getName().contains("com.ld.sdk.charge.ChargeActivity")) {
            sdkApi.activityStatusMap.put(activity.getClass().getName(), 3);
        }
    }
}
