/*
 * Hides the floating ball's red dot. It is wrapped as a Runnable so the call can be posted to a
 * handler.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class HideRedDotRunnable implements Runnable {
    final NewUserCenterJs js;

    HideRedDotRunnable(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        FlyingBall.getInstance().hideRedDot();
    }
}
