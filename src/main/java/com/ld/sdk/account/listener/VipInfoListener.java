/*
 * Callback that hands over a VipInfo, which declares no fields.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.VipInfo;

public interface VipInfoListener {
    void callback(VipInfo info);
}
