/*
 * Waits for the manager's login activity to be usable and then passes it to the waiter's listener.
 * If it is not ready, the task re-posts itself on the manager's handler.
 */
package com.ld.sdk;

class ActivityWaitRunnable implements Runnable {
    final LoginWaiter waiter;

    ActivityWaitRunnable(LoginWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        if (waiter.mgr.loginActivity != null && !waiter.mgr.loginActivity.isFinishing() && !waiter.mgr.loginActivity.isDestroyed()) {
            waiter.mgr.waitRetries = 0;
            waiter.listener.listener(waiter.mgr.loginActivity);
        } else if (waiter.mgr.waitRetries < 15) {
            waiter.mgr.waitRetries++;
            waiter.mgr.getHandler().postDelayed(this, 100L);
        } else {
            waiter.mgr.waitRetries = 0;
            waiter.mgr.showLoginActivityDelayed(waiter.listener, 1);
        }
    }
}
