/*
 * Callback that reports a code and message together with the ldbitnum, ldscore, status, discount
 * and ldbitcharge values.
 */
package com.ld.sdk.account.listener;

public interface LdBitListener {
    void ldBit(int code, String msg, String ldbitnum, String ldscore, String status, int discount, String ldbitcharge);
}
