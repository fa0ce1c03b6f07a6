/*
 * Receives login success with uid, timestamp and sign, and also failure, logout, exit and
 * cancellation.
 */
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginSuccess(String uid, String timestamp, String sign);

    void loginFail(String msg);

    void loginLogout();

    void exitGame();

    void accountCancellation();
}
