/*
 * Holds one order's fields as plain public strings that OrderApi copies into the order form;
 * OrderApi does not send the three flags.
 */
package com.ld.sdk.charge.entry;

import android.util.Log;

/** One order as the pay screen sends it: the user, the game's order and where to pay. Amount is in fen. */
public class ChargeInfo {
    public String username, uid, gameId, channel, sunChannel, appSecret, orderId, amount, productId, productDesc,
            productName, roleId, roleName, serverId, serverName, payHost, payH5Host, token, deviceId;
    public boolean isHideCoupon, isHideBitPay, isYunGame;

    /** Logs the order, for a request whose optional fields are missing. */
    public void dump() {
        // Prints the user, order, product, role and server fields at warning level; the channels,
        // secret, hosts, token and device id are left out.
        Log.w("ChargeInfo", "uid=" + uid + " username=" + username + " gameId=" + gameId + " orderId=" + orderId
                + " amount=" + amount + " productId=" + productId + " productName=" + productName + " productDesc="
                + productDesc + " roleId=" + roleId + " roleName=" + roleName + " serverId=" + serverId
                + " serverName=" + serverName);
    }
}
