/*
 * Callback that hands birthday card data to the caller.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.UserBirthdayInfo;

public interface BirthdayCardListener {
    void callback(UserBirthdayInfo info);
}
