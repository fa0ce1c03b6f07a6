/*
 * Gets the SDK a live login activity to host its dialogs. A usable login activity is handed to the
 * listener at once. Otherwise a new LoginActivity is started from the game activity, and the wait
 * for it is posted on the manager's handler. Each run also increments the manager's shared depth
 * counter.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ld.sdk.account.api.LoginActivityListener;

/**
 * Hands the listener the SDK's dialog host: the live login activity, or a transparent
 * LoginActivity (page 10006) started for it, which ActivityWaitRunnable waits for.
 */
class LoginWaiter implements Runnable {
    final UserAccountMgr mgr;
    final LoginActivityListener listener;

    LoginWaiter(UserAccountMgr mgr, LoginActivityListener listener) {
        this.mgr = mgr;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The counter rises on every run, before either branch, including runs that find no
        // activity.
        mgr.loginActivityDepth++;
        Activity host = mgr.loginActivity;
        // A finishing or destroyed login activity cannot host a dialog, so it is treated as
        // absent.
        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            listener.listener(host);
            return;
        }
        Activity activity = mgr.getActivity();
        if (activity == null) {
            // With no game activity there is nothing to start from, and the listener is never
            // called.
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .putExtra("pageId", LoginActivityImpl.OPERATE_CREATE_ACTIVITY));
        // The new activity is not ready yet, so ActivityWaitRunnable is posted 100 ms later to
        // wait for it.
        mgr.getHandler().postDelayed(new ActivityWaitRunnable(this), 100);
    }
}
