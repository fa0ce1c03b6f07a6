/*
 * Parses bespeak list text by its own success rule, which is separate from ApiResponse's code 200.
 */
package com.ld.sdk.account.api.result;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The bespeak list reply; code 0 is success and list holds the bespoken store game ids. */
public class BespeakResult {
    /**
     * These defaults stand when the text lacks a field, and a failed parse returns them.
     */
    public int code = -1;
    public String info = "";
    public List<String> list = new ArrayList<>();

    /** Never null: unreadable text gives code -1 and an empty list. */
    public static BespeakResult parse(String text) {
        try {
            BespeakResult r = new Gson().fromJson(text, BespeakResult.class);
            if (r != null) {
                // Gson gives null for empty text, which falls through to a fresh default object.
                return r;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BespeakResult();
    }
}
