/*
 * Carries a server sid together with the isRequestService flag.
 */
package com.ld.sdk.account.api.result;

public class ServerSidResult {
    public String sid;
    public boolean isRequestService;
}
