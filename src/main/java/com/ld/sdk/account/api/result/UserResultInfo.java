/*
 * A user reply with coin and VIP level strings and an untyped message list.
 */
package com.ld.sdk.account.api.result;

public class UserResultInfo extends ApiResponse<UserResultInfo.DataBean> {
    public static class DataBean {
        public String ldBit, vipLevel;
        public Object msgList;
    }
}
