/*
 * Receives a NetGatewayInfo, the type that keepAlive's reply data carries.
 */
package com.ld.sdk.account.api.result;

import com.brinonex.net.NetGatewayInfo;

public interface NetGatewayListener {
    void callback(NetGatewayInfo info);
}
