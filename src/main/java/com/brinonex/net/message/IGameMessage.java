/*
 * A shared view of the frames EncodeHandler writes and the decoders produce, with the body held as
 * an untyped object.
 */
package com.brinonex.net.message;

/**
 * A gateway frame: int32 total length (counting itself), int32 message id, int32 error code
 * (0 is ok), then the body, JSON text. Outbound bodies are gzip'd (PayloadCodec); inbound ones
 * are gzip'd and, once the confirm reply gave a session key, AES-encrypted.
 */
public interface IGameMessage {
    int getMsgId();

    int getCode();

    Object getBodyObj();
}
