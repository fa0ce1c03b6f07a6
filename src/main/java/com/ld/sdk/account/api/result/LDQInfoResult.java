/*
 * Not an ApiResponse, so BaseApi hands callers only its data, and only on a code 200 reply.
 */
package com.ld.sdk.account.api.result;

/** The LD store app's version info. */
public class LDQInfoResult {
    public boolean forceUpdate;
    public long version_code;
    public String app_name, download_url, app_icon, app_desc;
}
