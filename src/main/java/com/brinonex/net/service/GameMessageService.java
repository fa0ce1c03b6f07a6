/*
 * Single table of message ids and inbound body classes, used by both inbound handlers.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.response.ConfirmMesgResponse;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;

import io.netty.util.AttributeKey;

/** The message ids and the body type of each inbound one. */
public class GameMessageService {
    /**
     * The confirm request and its reply share id 1.
     */
    public static final int CONFIRM = 1;
    public static final int ONLINE = 2;
    public static final int PUSH_MSG = 3;
    /** The connection's AES key, set from the confirm reply. */
    public static final AttributeKey<String> SECRET_KEY = AttributeKey.valueOf("secretKey");
    /**
     * AttributeKey.valueOf returns the same key for the same name, so both handlers reach one slot
     * per channel.
     */
    private static final GameMessageService INSTANCE = new GameMessageService();

    public static GameMessageService getInstance() {
        return INSTANCE;
    }

    /** The class an inbound body of this id is read into, or null for an unknown id. */
    public Class<?> bodyType(int msgId) {
        // A new inbound message needs a case here, or ResponseHandler drops it. It also needs a
        // case in DispatchGameMessageService to be acted on.
        switch (msgId) {
            case CONFIRM:
                return ConfirmMesgResponse.class;
            case ONLINE:
                return OnlineEvent.class;
            case PUSH_MSG:
                return PushMsgEvent.class;
            default:
                return null;
        }
    }
}
