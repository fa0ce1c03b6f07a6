/*
 * Both flags arrive as ints, and BaseApi passes the whole reply, code included.
 */
package com.ld.sdk.account.api.result;

/** The real-name reply; authstatus 1 is verified, 2 pending. */
public class VerifyCardIdResultInfo extends ApiResponse<VerifyCardIdResultInfo.DataBean> {
    public static class DataBean {
        public int isadult, authstatus;
    }
}
