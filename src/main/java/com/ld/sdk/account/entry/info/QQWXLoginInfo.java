/*
 * Carries a third-party login's open id, app id, profile and optional phone binding.
 */
package com.ld.sdk.account.entry.info;

public class QQWXLoginInfo {
    public String openId, loginType, appId, nickName, portraitUrl, bindPhone, bindPhoneAuth;
}
