/*
 * Ends the session in order on the caller's thread: removePlayTime on SdkApiImpl, the float ball
 * hidden, then logoutPage(2).
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.ui.floatview.FlyingBall;

/** Ends the session when it is timed out or forced offline: logs out (the game hears 2, logout). */
class TimeOutRunnable implements Runnable {
    final SdkApiImpl sdkApi;

    TimeOutRunnable(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void run() {
        sdkApi.removePlayTime();
        FlyingBall.getInstance().disappear();
        AccountApiImpl.getInstance().logoutPage(2);
    }
}
