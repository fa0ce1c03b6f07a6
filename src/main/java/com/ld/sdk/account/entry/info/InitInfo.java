/*
 * Holds the settings the SDK starts with: app secret, game id, channels and three switches.
 */
package com.ld.sdk.account.entry.info;

public class InitInfo {
    public String appSecret, gameId, channel, sunChannel;
    public boolean isAdServing, isAutoInit, isNewHot;
}
