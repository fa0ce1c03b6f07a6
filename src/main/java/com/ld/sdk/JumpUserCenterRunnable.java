/*
 * A Runnable that forwards userCenterId to UserAccountMgr.sendMessageToWeb. It keeps jsBridge, but
 * run acts on the shared manager.
 */
package com.ld.sdk;

/**
 * Sends userCenterId to the web page through sendMessageToWeb when run.
 */
class JumpUserCenterRunnable implements Runnable {
    final NewMsgJs jsBridge;
    final String userCenterId;

    JumpUserCenterRunnable(NewMsgJs jsBridge, String userCenterId) {
        this.jsBridge = jsBridge;
        this.userCenterId = userCenterId;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().sendMessageToWeb(this.userCenterId);
    }
}
