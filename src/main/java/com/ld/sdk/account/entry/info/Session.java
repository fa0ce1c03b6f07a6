/*
 * Holds every session field as a public member, so Gson can map JSON onto it directly. getSession
 * finds a saved session by user name, or gives an empty one.
 */
package com.ld.sdk.account.entry.info;

import android.content.Context;

import com.ld.sdk.account.db.UserDataBase;

/**
 * A login session. Saved sessions are kept by UserDataBase; Gson writes and reads it by its field
 * names, which the message web page also reads.
 */
public class Session {
    public String sessionId, mobile, userName, password, sign, loginInfo, realName, timestamp, cardId, nickName,
            avatarUrl, ldbit, vipLevel, deviceId, sid, popupsType, errorMessage, errorType, errorTitle,
            thirdAccountAccessToken, thirdAccountOpenId, thirdAccountUnionId, thirdPlatformRefreshToken;
    public boolean hasPhone, isAdult, isRegister, firstlogin, isLogin, isShowNotice, isForceVerifyCardId, isVerifyPhone;
    public int loginWay, isbindwxqq, autoLogin, authstatus, hideBindPhone;
    public Object notice, gametimes, createTime, ldYunVerify, thirdAccountList, unsetPassword;

    /** The saved session of this user name, or a new one when none is saved. */
    public static Session getSession(Context context, String username) {
        // A null user name or context skips the lookup and returns an empty Session.
        if (username != null && context != null) {
            for (Session s : UserDataBase.getInstance(context).getAllSessions()) {
                // A linear scan over every saved session; the first exact, case-sensitive userName
                // match wins, so a later duplicate in the list is never returned.
                if (username.equals(s.userName)) {
                    return s;
                }
            }
        }
        // The new Session is not saved here; its fields hold Java defaults: null, false or 0.
        return new Session();
    }
}
