/*
 * Reads and writes saved login sessions through UserDataBase, which keeps them newest first.
 * getUserList copies the stored array into a fresh list, so callers may reorder or trim it without
 * changing what is saved, though the Session objects themselves are shared. getUserAccountList and
 * autoLoadUser both build on that copy.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The saved accounts (UserDataBase) as the login screens list and auto-login them. */
public class AccountFileSystem {
    private static AccountFileSystem instance;

    public static synchronized AccountFileSystem getInstance() {
        if (instance == null) {
            instance = new AccountFileSystem();
        }
        return instance;
    }

    public void syncSaveUserData(Context context, Session session) {
        UserDataBase.getInstance(context).saveSession(session);
    }

    public List<Session> getUserList(Context context) {
        return new ArrayList<>(Arrays.asList(UserDataBase.getInstance(context).getAllSessions()));
    }

    public List<PublicUserInfo> getUserAccountList(Context context) {
        List<PublicUserInfo> list = new ArrayList<>();
        // Only user name, avatar, login way and mobile are carried over, in stored order.
        for (Session s : getUserList(context)) {
            PublicUserInfo info = new PublicUserInfo();
            info.username = s.userName;
            info.portrait_url = s.avatarUrl;
            info.login_way = s.loginWay;
            info.phoneNumber = s.mobile;
            list.add(info);
        }
        return list;
    }

    /** The most recently saved session, or null. */
    public Session autoLoadUser(Context context) {
        List<Session> list = getUserList(context);
        // Index 0 is the last session saveSession wrote, since it always inserts at the front.
        return list.isEmpty() ? null : list.get(0);
    }
}
