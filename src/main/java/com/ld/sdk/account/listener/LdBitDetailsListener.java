/*
 * Callback that hands over the DetailsResult of an ldbit details request.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.DetailsResult;

public interface LdBitDetailsListener {
    void detailsInfo(DetailsResult result);
}
