package com.ld.sdk;

/**
 * Dismisses the user center when run; nothing else is refreshed here.
 */
class RefreshUserRunnable implements Runnable {
    final NewUserCenterJs js;

    RefreshUserRunnable(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().dismissUserCenter();
    }
}
