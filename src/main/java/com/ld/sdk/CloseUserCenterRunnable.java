/*
 * A Runnable form of UserAccountMgr.dismissUserCenter, so the dismissal can be posted. run acts on
 * the shared manager, not on js.
 */
package com.ld.sdk;

/**
 * Dismisses the user center when run.
 */
class CloseUserCenterRunnable implements Runnable {
    final NewUserCenterJs js;

    CloseUserCenterRunnable(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().dismissUserCenter();
    }
}
