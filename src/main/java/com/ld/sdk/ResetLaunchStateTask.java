/*
 * Clears WXQQLoginMgr.isLaunching, so a new launch is allowed again once the handler runs this.
 */
package com.ld.sdk;

/** Two seconds after a launch of the LD login app another launch is allowed. */
class ResetLaunchStateTask implements Runnable {
    final WXQQLoginMgr mgr;

    ResetLaunchStateTask(WXQQLoginMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        mgr.isLaunching = false;
    }
}
