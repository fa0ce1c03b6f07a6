/*
 * Both lists use ReceivedlistBean, so unreceived entries have the same fields as received ones.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

/** The user's gift packages: received (with codes) and not yet received. */
public class PackageResultInfo extends ApiResponse<PackageResultInfo.DataBean> {
    public static class DataBean {
        /**
         * Either list may be null when the reply omits it.
         */
        public List<ReceivedlistBean> receivedlist, unreceivedlist;

        public static class ReceivedlistBean {
            public int id, gameid;
            public String packageCode, gameName, packageDesc;
        }
    }
}
