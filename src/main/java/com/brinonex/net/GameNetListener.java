/*
 * Callbacks the gateway connection raises: a lost auth, the two pushed event kinds, and the
 * channel closing.
 */
package com.brinonex.net;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;

/** What the gateway connection tells TcpManager. */
public interface GameNetListener {
    /**
     * Raised by DispatchGameMessageService when the confirm reply has a nonzero code, or when its
     * key cannot be RSA-decrypted.
     */
    void onAuthLost();

    void onOnlineEvent(OnlineEvent event);

    void onPushMsgEvent(PushMsgEvent event);

    void onDisconnected();
}
