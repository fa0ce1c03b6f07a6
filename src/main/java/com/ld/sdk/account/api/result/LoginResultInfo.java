/*
 * The login reply adds popup fields at the top level beside code and message. Its data carries
 * account, token and binding details.
 */
package com.ld.sdk.account.api.result;

/** The login and register reply; popupsType is "out_link", "popups" or "toast". */
public class LoginResultInfo extends ApiResponse<LoginResultInfo.DataBean> {
    public String popupsType, msgTitle;

    public static class DataBean {
        public String uid, sign, phone, username, token, realname, timestamp, cardID, nickname, portraiturl,
                thirdAccountAccessToken, thirdAccountOpenId, thirdAccountUnionId, thirdPlatformRefreshToken;
        public int isbindphone, isadult, isreg, firstlogin, isbindwxqq;
        public String ldbit, viplevel;
        /**
         * These are typed Object, so Gson keeps whatever JSON shape arrives, whether a map, a list
         * or a primitive.
         */
        public Object msglist, gametimes, createTime, ldYunVerify, thirdAccountList, unsetPassword;
    }
}
