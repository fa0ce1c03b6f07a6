/*
 * Ends the inbound pipeline. Each message that ResponseHandler has typed is wrapped with its
 * channel and config, then handed to the shared dispatch service on the event loop thread. A
 * closed channel reaches the client's listener as onDisconnected, and so does a close that an
 * exception caused.
 */
package com.brinonex.net.handler;

import com.brinonex.config.GatewayConfig;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.impl.GameClientChannelContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/** The last inbound handler: dispatches each typed message, and reports a closed connection. */
public class DispatchMessageHandler extends SimpleChannelInboundHandler<IGameMessage> {
    private final DispatchGameMessageService dispatchService;
    private final GatewayConfig config;

    public DispatchMessageHandler(DispatchGameMessageService dispatchService, GatewayConfig config) {
        this.dispatchService = dispatchService;
        this.config = config;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, IGameMessage msg) {
        // A new context is built for every message, so nothing from one message carries over to
        // the next dispatch.
        dispatchService.dispatch(new GameClientChannelContext(ctx.channel(), msg, config));
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // Runs once the channel goes inactive, including after exceptionCaught closes it, so
        // errors end in this same callback.
        config.getClient().getListener().onDisconnected();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Closing here leads Netty to call channelInactive, which reports the disconnect.
        ctx.close();
    }
}
