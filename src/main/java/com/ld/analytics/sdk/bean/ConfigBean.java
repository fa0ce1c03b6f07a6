/*
 * Gson target of the config reply. isSuccess checks only the code, so data can still be null or
 * empty on a success.
 */
package com.ld.analytics.sdk.bean;

import java.util.List;

/**
 * Reply of the event-config endpoint: {"code":200,"data":[{"eventKey":..,"eventAttributes":[..]}]}.
 */
public class ConfigBean {
    public int code;
    public List<DataBean> data;

    public boolean isSuccess() {
        return code == 200;
    }

    public static class DataBean {
        public String eventKey;
        public List<String> eventAttributes;
    }
}
