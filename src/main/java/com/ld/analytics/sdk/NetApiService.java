/*
 * Retrofit interface. getConfig issues GET collection/config with appId as a query parameter, and
 * the reply is converted into ConfigBean. Whoever holds the Call decides when to run it.
 */
package com.ld.analytics.sdk;

import com.ld.analytics.sdk.bean.ConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The analytics server's event-config endpoint (base URL: LdApiManager.CONFIG_URL).
 */
public interface NetApiService {
    @GET("collection/config")
    Call<ConfigBean> getConfig(@Query("appId") String appId);
}
