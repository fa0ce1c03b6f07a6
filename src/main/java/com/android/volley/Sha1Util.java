/*
 * Hashes a string's UTF-8 bytes with SHA-1, and toHex turns the 20-byte digest into 40 uppercase
 * hex characters.
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract class Sha1Util {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static String toHex(byte[] bytes) {
        char [] chars = new char[bytes.length*2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0..255. For byte -1, v is 255 and the
            // pair is "FF"; without the mask, -1 >>> 4 would index far past the 16-entry table.
            int v = bytes[j] & 0xFF;
            chars[j * 2] = HEX_DIGITS[v >>> 4];
            chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);

    }

    public static String sha1(String data){
        String encdeStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] dataBytes = data.getBytes("UTF-8");
            digest.update(dataBytes, 0, dataBytes.length);
           encdeStr = toHex(digest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null when either exception was caught, so callers get null rather than an
        // exception.
        return encdeStr;
    }
}
