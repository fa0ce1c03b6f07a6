// Replacement for the OSS credential provider: the token it holds (the user's session id) is
// what the upload client shows the stand-in upload route. No policy server is asked.
package com.ld.sdk.account.imagecompress;

public class MyOSSAuthCredentialsProvider {
    public final String token;

    public MyOSSAuthCredentialsProvider(String authServerUrl, String token) {
        this.token = token;
    }
}
