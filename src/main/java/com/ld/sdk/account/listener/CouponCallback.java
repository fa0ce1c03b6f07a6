/*
 * Callback that hands the caller a coupon result object in a single call.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.CouponResultInfo;

public interface CouponCallback {
    void callback(CouponResultInfo info);
}
