// Replacement for the OSS upload client's error for a request that did not reach the server.
package com.ld.sdk.account.imagecompress.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
