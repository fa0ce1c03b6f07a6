// Replacement for the OSS upload client's error for an upload the server refused.
package com.ld.sdk.account.imagecompress.oss;

public class ServiceException extends Exception {
    private final String errorCode;
    private final String rawMessage;

    public ServiceException(String errorCode, String rawMessage) {
        super(rawMessage);
        this.errorCode = errorCode;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
