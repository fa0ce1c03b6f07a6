/*
 * Gson fills onlineStatus from the push body; the class has no setter.
 */
package com.brinonex.net.service.event;

/** The gateway's online state push; onlineStatus 1 is online, anything else offline. */
public class OnlineEvent {
    private int onlineStatus;

    public int getOnlineStatus() {
        return onlineStatus;
    }
}
