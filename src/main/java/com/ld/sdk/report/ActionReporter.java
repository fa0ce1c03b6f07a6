/*
 * Keeps the SDK's analytics reporting in one singleton. Every report ends in track, which drops
 * events until init has started the analytics SDK, so calls made before init are lost. startAction
 * and endAction pair up through an id: the start stores the code, desc and a start time under the
 * next id, and the end removes them and tracks the result with the elapsed time.
 */
package com.ld.sdk.report;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.ld.analytics.sdk.AnalyticsInitInfo;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's action reports, tracked through the analytics SDK (LdAnalyticsSdkMgr), which init
 * starts. An action (init, login, pay...) is started with a code and ended with its failure reason
 * (null for success); the end is tracked under the code with desc, result and duration.
 */
public class ActionReporter {
    private static ActionReporter instance;
    /**
     * Both maps use the same ids as keys; an entry lives from startAction until the first end call
     * for its id.
     */
    private final Map<Integer, String[]> actions = new HashMap<>();
    private final Map<Integer, Long> startTimes = new HashMap<>();
    /**
     * Ids count up from 1.
     */
    private int nextId;
    private boolean started;

    public static synchronized ActionReporter getInstance() {
        if (instance == null) {
            instance = new ActionReporter();
        }
        return instance;
    }

    /** Starts the analytics SDK once, with the game and channel ids init has read. */
    public synchronized void init(Application application) {
        // Later calls return at once, so a second init changes nothing.
        if (started) {
            return;
        }
        started = true;
        AnalyticsInitInfo info = new AnalyticsInitInfo();
        info.gameId = AccountApiImpl.getInstance().getGameId();
        info.channelId = AccountApiImpl.getInstance().getChannelId();
        info.sunChannelId = AccountApiImpl.getInstance().getSunChannelId();
        LdAnalyticsSdkMgr.getInstance().initSdk(application, info);
    }

    public synchronized int startAction(String code, String desc) {
        int id = ++nextId;
        actions.put(id, new String[]{code, desc});
        // elapsedRealtime is monotonic, so a duration is not affected by changes to the wall
        // clock.
        startTimes.put(id, SystemClock.elapsedRealtime());
        return id;
    }

    public int reportLoginStart(String code, String desc) {
        return startAction(code, desc);
    }

    /** Ends the action; failReason null means it succeeded. An unknown or ended id is ignored. */
    public void endAction(Context context, int id, String failReason) {
        String[] action;
        long start;
        // Removal happens under the lock, so two end calls for one id track only once; tracking
        // itself runs after the lock is released.
        synchronized (this) {
            action = actions.remove(id);
            Long t = startTimes.remove(id);
            start = t == null ? 0 : t;
        }
        if (action != null) {
            // On success failReason is null, and Android's JSONObject.put removes a key for a null
            // value, so fail_reason is left out; duration is in milliseconds.
            track(action[0], "desc", action[1], "result", failReason == null ? "success" : "fail",
                    "fail_reason", failReason, "duration", String.valueOf(SystemClock.elapsedRealtime() - start));
        }
    }

    public void finishAction(Context context, int id, String failReason) {
        endAction(context, id, failReason);
    }

    public void reportResult(Context context, int id, String failReason) {
        endAction(context, id, failReason);
    }

    public void reportLoginResult(Context context, int id, String failReason) {
        endAction(context, id, failReason);
    }

    /** A one-off event, e.g. a permission answer. */
    public void report(String desc) {
        track("ldsdk_event", "desc", desc);
    }

    public void reportClick(String desc) {
        track("ldsdk_on_click", "desc", desc);
    }

    /** Tracks an event with properties given as name, value pairs, once the analytics SDK runs. */
    public void track(String event, String... properties) {
        // Events arriving before init are dropped, not queued.
        if (!started) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Properties are read two at a time; an odd count throws at the last name, the catch
            // prints it, and the pairs read so far are still sent.
            for (int i = 0; i < properties.length; i += 2) {
                json.put(properties[i], properties[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LdAnalyticsSdkMgr.getInstance().onReportedData(event, json);
    }
}
