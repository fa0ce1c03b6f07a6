/*
 * No fields, so Gson keeps none of the coupon data.
 */
package com.ld.sdk.account.api.result;

public class CouponResultInfo {
}
