/*
 * One object serves every login mode; each mode fills only the fields it uses and leaves the
 * others unset.
 */
package com.ld.sdk.account.entry.info;

/** Login form; loginmode is one of phone, username, qrcode, auto, qq, wechat, quick. */
public class LoginInfo {
    public String loginmode, username, password, phone, auth, uid, appid, nickname, portraiturl, outopenid, bindPhone, bindPhoneAuth;
    public boolean isAccountReg;
}
