/*
 * Plain holder of the keepAlive reply's fields, read when connecting and when confirming the
 * token.
 */
package com.brinonex.net;

/** The keepAlive reply: the gateway's address, the token to confirm with, and the RSA key (Base64 PKCS#8). */
public class NetGatewayInfo {
    public String ip;
    public int port;
    public String token;
    public String rsaPrivateKey;
}
