/*
 * Holds a static whitespace test that CharArrayBuffer.substringTrimmed uses.
 */
package com.meltatia.org.apache.http.protocol;

public final class HTTP {
    /**
     * No instances; the class is for static use only.
     */
    private HTTP() {}

    /** Whitespace as HTTP counts it: space, tab, carriage return and line feed. */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
