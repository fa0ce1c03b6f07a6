/*
 * Second inbound step, after DecodeHandler. It looks up the body class by id and reads the
 * channel's session key, if one is set. Then it decrypts, gunzips and parses the JSON into a new
 * GameMessage that carries the typed object.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.crypto.AesUtil;
import com.brinonex.crypto.GzipUtil;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.GameMessageService;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * Turns a raw body into its message's type: AES-decrypted with the connection's session key once
 * there is one, gunzipped, then read from JSON. Bodies of unknown ids are dropped.
 */
public class ResponseHandler extends MessageToMessageDecoder<GameMessage<byte[]>> {
    private final GameMessageService messageService;

    public ResponseHandler(GameMessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, GameMessage<byte[]> msg, List<Object> out) throws Exception {
        // An unknown id produces no output, so that message never reaches DispatchMessageHandler.
        Class<?> type = messageService.bodyType(msg.getMsgId());
        if (type == null) {
            return;
        }
        byte[] body = msg.getBodyObj();
        // This stays null until DispatchGameMessageService stores the key from the confirm reply,
        // so the confirm reply itself is only gunzipped.
        String key = ctx.channel().attr(GameMessageService.SECRET_KEY).get();
        // Empty bodies skip decryption and stay empty.
        if (key != null && body.length > 0) {
            body = AesUtil.decrypt(key, body);
        }
        // An empty body yields a null object, which the dispatch service checks on the confirm
        // reply. A decrypt, gunzip or JSON failure throws out of decode and ends in
        // DispatchMessageHandler.exceptionCaught, which closes the channel.
        Object obj = body == null || body.length == 0 ? null
                : new Gson().fromJson(new String(GzipUtil.decompress(body), StandardCharsets.UTF_8), type);
        out.add(new GameMessage<>(msg.getMsgId(), msg.getCode(), obj));
    }
}
