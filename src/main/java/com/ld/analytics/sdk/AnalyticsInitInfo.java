/*
 * Plain holder of three id strings; any left unset stay null.
 */
package com.ld.analytics.sdk;

/**
 * The ids LdAnalyticsSdkMgr.initSdk passes on to the event-config request.
 */
public class AnalyticsInitInfo {
    public String gameId;
    public String channelId;
    public String sunChannelId;
}
