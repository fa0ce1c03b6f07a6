package com.ld.sdk.charge.listener;

/** The listener of IPayApi's order-id form of showPay. */
public interface PayOrderIdListener {
}
