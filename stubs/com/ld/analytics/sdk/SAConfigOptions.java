// Stand-in for the analytics engine's start options (the Sensors-style SDK that
// com.ld.analytics.sdk is built on; no registry serves it as a jar). It holds what SensorsDataAPI
// reads: the upload URL, the auto-track bits (1 app start, 2 app end), crash tracking and the
// flush interval and batch size.
package com.ld.analytics.sdk;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean trackAppCrash;
    int flushInterval = 15000;
    int flushBulkSize = 100;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
    }

    public void enableTrackAppCrash() {
        trackAppCrash = true;
    }

    /**
     * The value is taken as given; the real SDK floors this at 5000 ms and the bulk size at 50.
     */
    public void setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
    }
}
