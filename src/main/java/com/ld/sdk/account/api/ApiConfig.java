/*
 * Holds the server hosts in a process-wide singleton with plain setters and getters. setApiConfig
 * fills hostUrl and payHost only when they are null or empty, so a host set earlier survives init.
 * The other hosts stay whatever their setters last stored.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.entry.info.InitInfo;

/**
 * The SDK's server hosts. A test host (SdkApiImpl.setTestHost) is set before init; init then
 * fills only the hosts still empty with the defaults, which are placeholders that never resolve.
 */
public class ApiConfig {
    static final String DEFAULT_HOST = "https://api.ldsdk.example";
    private static ApiConfig instance;
    /**
     * Fields start null, and only hostUrl's getter falls back to DEFAULT_HOST; the other getters
     * return null until their setter runs.
     */
    private String hostUrl, payHost, payH5Host, userCenterUrl, welfareUrl, msgHost;

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void setApiConfig(InitInfo initInfo) {
        // An empty string counts as unset here, so calling setHostUrl("") before init still ends
        // with the default.
        if (isEmpty(hostUrl)) {
            hostUrl = DEFAULT_HOST;
        }
        if (isEmpty(payHost)) {
            payHost = DEFAULT_HOST;
        }
    }

    /** The account and game-service host; the default until init or a test host sets it. */
    public String getHostUrl() {
        // The check runs on every read because BaseApi builds each request URL from this, even
        // before init.
        return isEmpty(hostUrl) ? DEFAULT_HOST : hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getPayHost() {
        return payHost;
    }

    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public String getPayH5Host() {
        return payH5Host;
    }

    public void setPayH5Host(String payH5Host) {
        this.payH5Host = payH5Host;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void setUserCenterUrl(String userCenterUrl) {
        this.userCenterUrl = userCenterUrl;
    }

    public void setWelfareUrl(String welfareUrl) {
        this.welfareUrl = welfareUrl;
    }

    public String getMsgHost() {
        return msgHost;
    }

    public void setMsgHost(String msgHost) {
        this.msgHost = msgHost;
    }
}
