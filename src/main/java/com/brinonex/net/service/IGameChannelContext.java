/*
 * The view of one message that handlers get: who sent it, from where, the typed request, and a way
 * to reply on the same connection.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.IGameMessage;

/** One inbound message on its connection, as a handler sees it. */
public interface IGameChannelContext {
    String getPlayerId();

    String getRemoteHost();

    <T> T getRequest();

    void sendMessage(IGameMessage msg);
}
