/*
 * Splits a separated list of key=value pieces into a Hashtable; a null input gives an empty table.
 */
package com.pririfen.base.util;

import java.util.Hashtable;

/**
 * Parses "k=v;k2=v2" parameter strings from Lua. Each pair is split at its first "=", so a value
 * may itself hold "="; a piece without "=" is skipped.
 */
public class ParseParamString {
    public static Hashtable<String, String> parse(String params, String separator) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (params == null) {
            return result;
        }
        // Pattern.quote makes the separator literal, so "|" or "." split as written; split drops
        // trailing empty pieces.
        for (String pair : params.split(java.util.regex.Pattern.quote(separator))) {
            int index = pair.indexOf('=');
            // index > 0 also skips a piece that starts with "="; a repeated key keeps its last
            // value.
            if (index > 0) {
                result.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return result;
    }
}
