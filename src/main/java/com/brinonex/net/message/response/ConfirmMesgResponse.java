/*
 * Gson fills secretKey, and DispatchGameMessageService decodes and decrypts it.
 */
package com.brinonex.net.message.response;

/** The confirm reply's body: the session's AES key, RSA-encrypted to the key keepAlive gave, in Base64. */
public class ConfirmMesgResponse {
    public String secretKey;
}
