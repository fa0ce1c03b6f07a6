/*
 * Runs a user-center refresh with the flag captured at construction. Wrapping it as a Runnable
 * lets the call be posted to a handler or thread.
 */
package com.ld.sdk;

class BooleanActionRunnable implements Runnable {
    final NewMsgJs jsBridge;
    final boolean flag;

    BooleanActionRunnable(NewMsgJs jsBridge, boolean flag) {
        this.jsBridge = jsBridge;
        this.flag = flag;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().refreshUserCenter(this.flag);
    }
}
