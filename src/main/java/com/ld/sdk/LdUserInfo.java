/*
 * Plain holder; both boolean flags are false until set.
 */
package com.ld.sdk;

/** The logged-in user as LdSdkManger.getUserInfo reports it. */
public class LdUserInfo {
    public String username, uid, phoneNumber, avatar, password, email, nickName, realName, birthday;
    public boolean isAdult, isAuthenticated;
}
