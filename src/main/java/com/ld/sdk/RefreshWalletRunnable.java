package com.ld.sdk;

/**
 * Sends token to the web page through sendMessageToWeb when run.
 */
class RefreshWalletRunnable implements Runnable {
    final NewMsgJs jsBridge;
    final String token;

    RefreshWalletRunnable(NewMsgJs jsBridge, String token) {
        this.jsBridge = jsBridge;
        this.token = token;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().sendMessageToWeb(this.token);
    }
}
