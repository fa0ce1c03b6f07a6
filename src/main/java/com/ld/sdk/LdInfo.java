/*
 * Plain holder filled by the game; nothing here checks or defaults any field.
 */
package com.ld.sdk;

/** What the game gives LdSdkManger.init; gameId, channel and sunChannel are sent only when isTest. */
public class LdInfo {
    public String appSecret, gameId, channel, sunChannel;
    public boolean isTest;
}
