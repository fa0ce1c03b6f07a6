/*
 * Every role field is a string, numeric ones such as level and money included, and no field is
 * checked here.
 */
package com.ld.sdk;

/** The role the player entered the game with (LdSdkManger.enterGame). */
public class LdGameInfo {
    public String uid, serverId, serverName, roleId, level, roleName, roleType, money, partyName, vipLevel, powerNum;
}
