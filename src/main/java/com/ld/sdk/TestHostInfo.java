/*
 * Plain holder of five public host strings, each null until set.
 */
package com.ld.sdk;

/** Hosts that replace the SDK's servers (LdSdkManger.setTestHost); an empty one is left as it is. */
public class TestHostInfo {
    public String loginHost, chargeHost, chargeH5Host, userCenterUrl, activityHost;
}
