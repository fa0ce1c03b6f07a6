package com.meltatia.org.apache.http.protocol;

public final class a_2 {
    private a_2() {}

    /** Whitespace as HTTP counts it: space, tab, carriage return and line feed. */
    public static boolean a(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
