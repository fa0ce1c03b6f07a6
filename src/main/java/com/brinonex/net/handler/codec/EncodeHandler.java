/*
 * Builds the complete outbound frame in one buffer. The body object is turned into JSON, then
 * gzip'd through PayloadCodec, and the header is written in front of it.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.config.GatewayConfig;
import com.brinonex.crypto.PayloadCodec;
import com.brinonex.net.message.IGameMessage;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/** Writes a whole frame (see IGameMessage), length field included. */
public class EncodeHandler extends MessageToByteEncoder<IGameMessage> {
    private final GatewayConfig config;

    public EncodeHandler(GatewayConfig config) {
        this.config = config;
    }

    @Override
    protected ByteBuf allocateBuffer(ChannelHandlerContext ctx, IGameMessage msg, boolean preferDirect) {
        // Sets the buffer's starting capacity from config; Netty grows the buffer when a frame is
        // larger.
        return ctx.alloc().ioBuffer(config.getBufferSize());
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, IGameMessage msg, ByteBuf out) {
        // A null body yields a header-only frame. A new Gson per frame means no state is kept
        // between writes.
        byte[] body = msg.getBodyObj() == null ? new byte[0] : PayloadCodec.encode(new Gson().toJson(msg.getBodyObj()));
        // The length counts its own 4 bytes plus id and code, so a 30-byte body gives 42.
        out.writeInt(12 + body.length).writeInt(msg.getMsgId()).writeInt(msg.getCode()).writeBytes(body);
    }
}
