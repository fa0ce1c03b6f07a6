/*
 * Declares the pay entry point in two overloads that differ only in the listener type that
 * receives the result.
 */
package com.ld.sdk.charge;

import android.content.Context;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.listener.PayOrderIdListener;

/** Opens the pay screen for one order. */
public interface IPayApi {
    void showPay(Context context, ChargeInfo chargeInfo, PayListener listener);

    void showPay(Context context, ChargeInfo chargeInfo, PayOrderIdListener listener);
}
