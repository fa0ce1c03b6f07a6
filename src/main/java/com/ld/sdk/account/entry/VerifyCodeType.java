/*
 * Each constant stands for one reason to request an SMS code, from password recovery and phone
 * login to account logoff.
 */
package com.ld.sdk.account.entry;

/** What an SMS code is asked for; AccountMgr maps each to the server's type name. */
public enum VerifyCodeType {
    TYPE_FIND_PASSWORD_CODE, TYPE_BANG_PHONE_CODE, TYPE_UNBIND_PHONE_CODE, TYPE_USER_GET_VERIFY_SMS_PHONE,
    TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, TYPE_RECEIVE_PACKAGE, TYPE_LOGOFF_ACCOUNT, TYPE_SECOND_VERIFY,
    TYPE_BIND_WECHAT, TYPE_BIND_QQ
}
