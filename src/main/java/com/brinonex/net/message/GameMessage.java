/*
 * Immutable message value used on both sides of the pipeline. DecodeHandler fills it with a byte[]
 * body, ResponseHandler creates a new one holding the typed object, and requests subclass it with
 * their own body type.
 */
package com.brinonex.net.message;

/** A frame with its body: raw bytes as decoded, or the typed object. */
public class GameMessage<T> implements IGameMessage {
    private final int msgId;
    private final int code;
    /**
     * Null for a header-only frame, or when an outbound message has no body.
     */
    private final T body;

    public GameMessage(int msgId, int code, T body) {
        this.msgId = msgId;
        this.code = code;
        this.body = body;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public T getBodyObj() {
        return body;
    }
}
