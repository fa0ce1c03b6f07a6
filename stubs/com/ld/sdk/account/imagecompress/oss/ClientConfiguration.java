// Replacement for the OSS upload client's settings: timeouts, parallel uploads and retries.
package com.ld.sdk.account.imagecompress.oss;

public class ClientConfiguration {
    /**
     * Timeouts default to 15 s here; the real client defaults to 60 s.
     */
    int connectionTimeout = 15000, socketTimeout = 15000, maxConcurrentRequest = 5, maxErrorRetry = 2;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentRequest(int n) {
        maxConcurrentRequest = n;
    }

    public void setMaxErrorRetry(int n) {
        maxErrorRetry = n;
    }

    /** There is no HTTP DNS here; the setting is accepted and changes nothing. */
    public void setHttpDnsEnable(boolean enable) {
    }
}
