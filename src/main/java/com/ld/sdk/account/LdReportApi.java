/*
 * Contract the reporting plugin implements, through which the SDK forwards activity lifecycle,
 * login, registration, role, purchase and user events and reads a few plugin answers.
 */
package com.ld.sdk.account;

import android.app.Activity;
import android.app.Application;

/** The channel/ad report plugin LdReportDataMgr loads by name (com.ld.sdk.report.LdReportApiImpl). */
public interface LdReportApi {
    void activityPause(Activity activity);

    void activityResume(Activity activity);

    String getReportGameId();

    void init(Application application);

    void initReportSdk(Application application);

    boolean isLdChannel();

    /**
     * isCoupon, isLdbit and isVip return int, not boolean; the implementation decides their
     * values.
     */
    int isCoupon();

    int isLdbit();

    int isVip();

    void onLogin();

    /**
     * appSecret travels with the role info, so the plugin receives the key along with the event.
     */
    void onReportRoleInfo(String roleInfo, String appSecret);

    void setPurchase(String orderId, String productId, String productName, String currency, boolean success, int amount);

    void setRegister(String account, boolean success, String type);

    void userEvent(String screenName, String viewName, String viewContent);
}
