/*
 * Wraps one Netty channel together with the request that arrived on it and the gateway config.
 * Handlers use it to read the request and the peer address, and to reply on the same channel.
 */
package com.brinonex.net.service.impl;

import android.util.Log;

import com.brinonex.config.GatewayConfig;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.service.IGameChannelContext;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;

public class GameClientChannelContext implements IGameChannelContext {
    private GatewayConfig gameClientConfig;
    private IGameMessage request;
    private Channel channel;

    public GameClientChannelContext(Channel channel, IGameMessage request,GatewayConfig gameClientConfig) {
        this.channel = channel;
        this.request = request;
        this.gameClientConfig = gameClientConfig;
    }


    public Channel getChannel() {
        return channel;
    }

    public GatewayConfig getGameClientConfig() {
        return gameClientConfig;
    }

    @Override
    public String getPlayerId() {
        // Always "0"; this context carries no player identity.
        return "0";
    }

    @Override
    public String getRemoteHost() {
        // Requires the channel's remote address to be an InetSocketAddress; otherwise the cast
        // throws.
        return ((InetSocketAddress)channel.remoteAddress()).getAddress().getHostAddress();
    }

    @Override
    public <T> T getRequest() {
        // Unchecked cast: the caller's T decides the type, and a mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return (T)request;
    }

    @Override
    public void sendMessage(IGameMessage msg) {
        // Messages sent to an inactive or closed channel are dropped after a debug log, not
        // queued.
        if (channel.isActive() && channel.isOpen()) {
            channel.writeAndFlush(msg);
        } else {
            Log.d("channel","channel 已失效，发消息失败");
        }
    }

}
