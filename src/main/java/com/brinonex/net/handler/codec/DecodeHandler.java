/*
 * Runs once the framing has delivered one whole frame. It yields a GameMessage whose body is still
 * the raw bytes, which may be encrypted.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.net.message.GameMessage;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

/** Splits one whole frame (see IGameMessage) into its id, code and raw body. */
public class DecodeHandler extends MessageToMessageDecoder<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) {
        // The length field is not needed after framing, so it is skipped to reach the id. A frame
        // shorter than 12 bytes makes the reads throw.
        frame.skipBytes(4);
        int msgId = frame.readInt();
        int code = frame.readInt();
        // Everything after the 12-byte header is the body: a 20-byte frame gives 8 body bytes, and
        // a header-only frame gives an empty array.
        byte[] body = new byte[frame.readableBytes()];
        frame.readBytes(body);
        out.add(new GameMessage<>(msgId, code, body));
    }
}
