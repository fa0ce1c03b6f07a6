/*
 * Manages one Netty TCP connection to a game gateway. connect copies the gateway details into a
 * fresh GatewayConfig, then initBootstrap creates the event loop group, bootstrap and handler
 * pipeline and starts an asynchronous connect. When the connect succeeds, connectListener writes a
 * ConfirmMesgRequest carrying the token. Each connect first closes any previous group, and
 * isConnected reports whether the current channel is active.
 */
package com.brinonex.net;

import com.brinonex.config.GatewayConfig;
import com.brinonex.net.handler.DispatchMessageHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.handler.codec.ResponseHandler;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class GameNetClient {
    private EventLoopGroup eventLoopGroup;

    private Bootstrap bootstrap;

    private Channel channel;

    private GatewayConfig config;

    private GameNetListener listener;

    private DispatchGameMessageService dispatchService;

    private GameMessageService messageService;

    public GameNetListener getListener() {
        return listener;
    }

    private ChannelFutureListener connectListener = new ChannelFutureListener() {

        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            onConnectComplete(future);
        }

        // Runs on a Netty event loop once the attempt finishes. On failure nothing is sent and
        // isConnected stays false, so retrying is left to the caller.
        public void onConnectComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
                ConfirmMesgRequest request = new ConfirmMesgRequest();
                request.getBodyObj().setToken(config.getToken());
                channel.writeAndFlush(request);

                sendPushMsg(pendingMsgId);
            }
        }
    };

    private int pendingMsgId = -1;

    private void initBootstrap() {
        Bootstrap bootStrap = new Bootstrap();

        // A new group is created for each connect and shut down by close; connect closes the old
        // one before this runs.
        eventLoopGroup = new NioEventLoopGroup();

        //noinspection unchecked
        bootStrap.channel(NioSocketChannel.class)
                .group(eventLoopGroup)
                .option(ChannelOption.TCP_NODELAY, Boolean.TRUE)
                .option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE)
                .option(ChannelOption.SO_TIMEOUT,20)
                .handler(new ChannelInitializer() {

                    protected void initPipeline(SocketChannel channel) throws Exception {

                        /**
                         * 注册一个事件处理器
                         */
                        channel.pipeline().addLast("EncodeHandler", new EncodeHandler(config))
                                .addLast(new LengthFieldBasedFrameDecoder(4096 * 1024, 0, 4, -4, 0))
                                .addLast("DecodeHandler", new DecodeHandler())
                                .addLast("responseHandler", new ResponseHandler(messageService))
                                .addLast(new DispatchMessageHandler(dispatchService, config));

                    }

                    @Override
                    protected void initChannel(Channel channel) throws Exception {
                        initPipeline((SocketChannel) channel);
                    }
                });
        this.bootstrap = bootStrap;

        doConnect();
    }

    public void doConnect() {
        try {
            ChannelFuture connectFuture = bootstrap.connect(new InetSocketAddress(config.getHost(), config.getPort()));
            // The channel is taken before the connect finishes, so isConnected returns false until
            // it becomes active. An exception is printed and leaves the previous channel in place.
            this.channel = connectFuture.channel();
            connectFuture.addListener(connectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public boolean isConnected() {
        if (this.channel == null) {
            return false;
        }
        return this.channel.isActive();
    }

    /**
     * Returns early if no group exists or it is already shut down. Otherwise it closes the channel
     * and shuts the group down with a 5-second quiet period and a 30-second timeout.
     */
    public void close() {
        if (eventLoopGroup == null || eventLoopGroup.isShutdown()) {
            return;
        }

        if (channel != null) {
            channel.close();
        }
        eventLoopGroup.shutdownGracefully(5, 30, TimeUnit.SECONDS);
    }

    public void sendPushMsg(int uid) {
        pendingMsgId = uid;
        isConnected();
    }

    public void connect(NetGatewayInfo authResult) {
        // Closing any previous group first lets one client object be reconnected repeatedly.
        if (this.eventLoopGroup != null) {
            close();
        }

        this.config = new GatewayConfig();

        // With null details the fresh config is kept, but no new connection is started.
        if (authResult == null){
            return;
        }

        config.setHost(authResult.ip);
        config.setPort(authResult.port);
        config.setToken(authResult.token);
        config.setRsaPrivateKey(authResult.rsaPrivateKey);
        messageService = GameMessageService.getInstance();
        dispatchService = DispatchGameMessageService.getInstance();

        // Set before initBootstrap, so the config handed to EncodeHandler and
        // DispatchMessageHandler already points back at this client.
        this.config.setClient(this);
        initBootstrap();
    }

    public void setListener(GameNetListener listener) {
        this.listener = listener;
    }
}
