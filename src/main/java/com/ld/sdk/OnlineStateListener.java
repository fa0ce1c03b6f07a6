/*
 * Reacts to connection events. A connect only prints a line to standard output. A disconnect is
 * posted to the account manager's handler as an OutlineEventRunnable, carrying the event along.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;

class OnlineStateListener implements OnlineEventListener {
    final SdkApiImpl sdkApi;

    OnlineStateListener(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void onlineEvent(OnlineEvent onlineEvent) {
        System.out.print("连接成功");
    }

    @Override
    public void outlineEvent(OnlineEvent onlineEvent) {
        UserAccountMgr.getInstance().getHandler().post(new OutlineEventRunnable(this, onlineEvent));
    }
}
