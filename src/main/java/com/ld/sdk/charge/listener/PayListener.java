/*
 * Receives the pay result with the user id, order id, pay info and a description.
 */
package com.ld.sdk.charge.listener;

/** The pay screen's result: code 0 paid, 1 failed, 2 cancelled, 3 to the user centre, -4 real name needed. */
public interface PayListener {
    void callback(int code, String uid, String orderId, String payInfo, String desc);
}
