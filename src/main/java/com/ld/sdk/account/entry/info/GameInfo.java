/*
 * All values are strings, even numbers such as level and money, because each is sent as form text.
 */
package com.ld.sdk.account.entry.info;

/** The role that enters the game; every field is sent as a form field of the same name. */
public class GameInfo {
    public String uid, serverId, serverName, roleId, level, roleName, roleType, money, partyName, vipLevel, powerNum, token;
}
