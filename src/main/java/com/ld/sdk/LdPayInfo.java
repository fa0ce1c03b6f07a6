/*
 * Holder of a payment request. checkError looks only at orderId, so other fields can be null or
 * empty and still pass.
 */
package com.ld.sdk;

/** One payment the game asks for (LdSdkManger.showChargeView); amount is in fen. */
public class LdPayInfo {
    public String orderId, amount, productId, productDesc, productName, roleId, roleName, serverId, serverName;

    /** True when the game's order id is missing. */
    public boolean checkError() {
        return orderId == null || orderId.isEmpty();
    }

    @Override
    public String toString() {
        // Leaves out productDesc, roleName and serverName, so the logged string shows ids, the
        // amount and the product name only.
        return "LdPayInfo{orderId=" + orderId + ", amount=" + amount + ", productId=" + productId
                + ", productName=" + productName + ", roleId=" + roleId + ", serverId=" + serverId + "}";
    }
}
