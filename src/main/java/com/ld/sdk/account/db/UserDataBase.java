/*
 * A singleton list mirrors the JSON stored under one SharedPreferences key, and every access is
 * synchronized on the instance. Each change rewrites the whole list with a synchronous commit.
 * Readers get an array copy of the list but the same Session objects.
 */
package com.ld.sdk.account.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ld.sdk.account.entry.info.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved sessions, newest first, kept as JSON in the app's SharedPreferences. They are read
 * once per application context, so every caller shares the same Session objects.
 */
public class UserDataBase {
    private static UserDataBase instance;
    private final SharedPreferences prefs;
    private final List<Session> sessions = new ArrayList<>();

    private UserDataBase(Context context) {
        prefs = context.getSharedPreferences("ld_user_db", Context.MODE_PRIVATE);
        // A missing key reads as "[]", so a fresh install starts with an empty list.
        Session[] saved = new Gson().fromJson(prefs.getString("sessions", "[]"), Session[].class);
        sessions.addAll(Arrays.asList(saved));
    }

    public static synchronized UserDataBase getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ld_user_db", Context.MODE_PRIVATE);
        // The instance is rebuilt only when the SharedPreferences object differs from the one
        // held, so repeat calls reuse the list in memory.
        if (instance == null || instance.prefs != prefs) {
            instance = new UserDataBase(context);
        }
        return instance;
    }

    public synchronized Session[] getAllSessions() {
        return sessions.toArray(new Session[0]);
    }

    /** Puts the session first, in place of the saved one with its uid or user name, and writes the list. */
    public synchronized void saveSession(Session session) {
        // Walking from the end means remove(i) never shifts an element that is still to be
        // checked.
        for (int i = sessions.size() - 1; i >= 0; i--) {
            Session s = sessions.get(i);
            // Matching by object, sessionId or user name drops every duplicate. For example, [A(id
            // 1), B(id 2)] saved with B2(id 2) becomes [B2, A].
            if (s == session || (s.sessionId != null && s.sessionId.equals(session.sessionId))
                    || (s.userName != null && s.userName.equals(session.userName))) {
                sessions.remove(i);
            }
        }
        sessions.add(0, session);
        prefs.edit().putString("sessions", new Gson().toJson(sessions)).commit();
    }

    /** Forgets the saved login of this user name (the login pages' account list). */
    public synchronized void deleteSession(String userName) {
        // Only exact user name matches are removed, and entries with a null name stay. The list is
        // rewritten even when nothing matched.
        sessions.removeIf(s -> s.userName != null && s.userName.equals(userName));
        prefs.edit().putString("sessions", new Gson().toJson(sessions)).commit();
    }
}
