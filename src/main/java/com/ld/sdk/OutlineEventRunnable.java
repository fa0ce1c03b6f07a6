/*
 * Asks SdkApiImpl for the timeout dialog in forced-offline mode with no message, reaching it
 * through the online-state listener that created this runnable.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.OnlineEvent;

/** The gateway says this session went offline: the forced-offline notice. */
class OutlineEventRunnable implements Runnable {
    final OnlineStateListener listener;
    final OnlineEvent event;

    OutlineEventRunnable(OnlineStateListener listener, OnlineEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.sdkApi.showTimeOutDialog(true, null);
    }
}
