/*
 * Callback that delivers the list entries nested inside StrategyBean.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.StrategyBean;

import java.util.List;

public interface StrategyListener {
    void callback(List<StrategyBean.StrategyListBean> list);
}
