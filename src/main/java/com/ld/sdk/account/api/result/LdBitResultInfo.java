/*
 * Because it extends ApiResponse, BaseApi hands over code and message too. The balances arrive as
 * strings.
 */
package com.ld.sdk.account.api.result;

/** The coin balance reply. */
public class LdBitResultInfo extends ApiResponse<LdBitResultInfo.DataBean> {
    public static class DataBean {
        public String ldbitnum, ldscore, order_status, ldbitcharge;
        public int vipdiscount;
    }
}
