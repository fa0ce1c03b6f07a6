/*
 * Singleton router, called once for each typed inbound message. The confirm reply drives the
 * session. A nonzero code calls onAuthLost. A success carries a Base64 secret, which is
 * RSA-decrypted with the keepAlive private key and stored on the channel; ResponseHandler then
 * uses it on every later body. Online and push events are cast and forwarded unchanged, and any
 * other id is ignored.
 */
package com.brinonex.net.service;

import android.util.Base64;

import com.brinonex.config.GatewayConfig;
import com.brinonex.crypto.RsaUtil;
import com.brinonex.net.GameNetListener;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.message.response.ConfirmMesgResponse;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

import java.nio.charset.StandardCharsets;

/**
 * Acts on each typed inbound message: a refused confirm loses the auth, an accepted one keeps
 * the session key; online and push events go to the connection's listener.
 */
public class DispatchGameMessageService {
    private static final DispatchGameMessageService INSTANCE = new DispatchGameMessageService();

    public static DispatchGameMessageService getInstance() {
        return INSTANCE;
    }

    public void dispatch(GameClientChannelContext ctx) {
        IGameMessage msg = ctx.getRequest();
        GatewayConfig config = ctx.getGameClientConfig();
        GameNetListener listener = config.getClient().getListener();
        switch (msg.getMsgId()) {
            case GameMessageService.CONFIRM:
                // The cast holds because ResponseHandler reads CONFIRM bodies as
                // ConfirmMesgResponse. The value is null when the frame had no body.
                ConfirmMesgResponse reply = (ConfirmMesgResponse) msg.getBodyObj();
                if (msg.getCode() != 0) {
                    listener.onAuthLost();
                } else if (reply != null && reply.secretKey != null) {
                    try {
                        // Both values are Base64 with DEFAULT flags. The decrypted bytes are the
                        // AES key text, which is kept as a UTF-8 string.
                        byte[] key = RsaUtil.decrypt(Base64.decode(reply.secretKey, Base64.DEFAULT),
                                Base64.decode(config.getRsaPrivateKey(), Base64.DEFAULT));
                        // The key is stored on the channel, so it lasts only as long as this
                        // connection, and a new connection must confirm again.
                        ctx.getChannel().attr(GameMessageService.SECRET_KEY).set(new String(key, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        // A bad key or bad ciphertext is treated the same as a refused confirm.
                        listener.onAuthLost();
                    }
                }
                break;
            case GameMessageService.ONLINE:
                // The body is null when the frame had none, and the listener receives it as it is.
                listener.onOnlineEvent((OnlineEvent) msg.getBodyObj());
                break;
            case GameMessageService.PUSH_MSG:
                listener.onPushMsgEvent((PushMsgEvent) msg.getBodyObj());
                break;
            default:
                break;
        }
    }
}
