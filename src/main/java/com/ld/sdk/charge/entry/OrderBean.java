/*
 * Gson fills this from the order reply: message and data map to msg and dataBean through their
 * annotations, and missing fields keep their defaults (0 or null).
 */
package com.ld.sdk.charge.entry;

import com.google.gson.annotations.SerializedName;

/**
 * The pay server's answer to an order: {"code":200,"message":"...","data":{"state":0,"orderId":"...","url":"..."}}.
 * state 0 means pay at url; -2 create failed, -3 over a minor's limit, -4 real name needed.
 */
public class OrderBean {
    public int code;
    @SerializedName("message")
    public String msg;
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public int state;
        public String orderId, url;
    }
}
