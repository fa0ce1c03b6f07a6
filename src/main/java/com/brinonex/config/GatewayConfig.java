/*
 * Holds the connection settings for one GameNetClient. Defaults for host, port and the other
 * fields are overwritten through fluent setters that return this, so calls can be chained as
 * GameNetClient.connect does.
 */
package com.brinonex.config;

import com.brinonex.net.GameNetClient;

public class GatewayConfig {
    public GameNetClient getClient() {
        return client;
    }

    /**
     * Back-reference to the owning client, set by GameNetClient.connect before the pipeline is
     * built, so code holding only the config can reach the client.
     */
    private GameNetClient client;

    private int workerCount = 16;

    private int maxRetries = 10;

    private int retryCount;

    private String host = "localhost";

    private int port = 6888;

    /**
     * Sent in the confirm request once the socket connects; it is null until setToken runs.
     */
    private String token;

    private String rsaPrivateKey;

    private boolean secure = true;

    private String gatewayUrl = "http://127.0.0.1:8556/api/user/selectGameNetGateway";

    private int bufferSize = 2048;

    public int getRetryCount() {
        return retryCount;
    }

    public int getBufferSize(){
        return bufferSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public GatewayConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public GatewayConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public GatewayConfig setToken(String token) {
        this.token = token;
        return this;
    }


    public GatewayConfig setClient(GameNetClient client) {
        this.client = client;
        return this;
    }

    public String getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public GatewayConfig setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
        return this;
    }

}
