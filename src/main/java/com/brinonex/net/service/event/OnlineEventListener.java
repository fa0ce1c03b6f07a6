/*
 * Two callbacks that take the same OnlineEvent type; which one fires is left to the caller.
 */
package com.brinonex.net.service.event;

public interface OnlineEventListener {
    void onlineEvent(OnlineEvent event);

    void outlineEvent(OnlineEvent event);
}
