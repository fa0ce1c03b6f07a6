/*
 * Plain public fields with no checks; each request reads only the fields it needs, and the others
 * can stay unset.
 */
package com.ld.sdk.account.entry.info;

/** Form input for register, password, phone, nickname and real-name requests. */
public class AccountInfo {
    public String card, realName, userName, password, confirmNewPwd, nickName, phone, verifyCode, oldPassword, newPhone;
}
