/*
 * Both methods send the same analytics event through ActionReporter.track, which drops it until
 * ActionReporter.init has run.
 */
package com.ld.sdk.common.util;

import com.ld.sdk.report.ActionReporter;

/** Page events by number (e.g. 80010 "display"), tracked as "ldsdk_event" through ActionReporter. */
public class EventReporter {
    public static void report(int id, String action) {
        ActionReporter.getInstance().track("ldsdk_event", "event_id", String.valueOf(id), "action", action);
    }

    /**
     * Same call as report.
     */
    public static void reportEvent(int id, String action) {
        report(id, action);
    }
}
