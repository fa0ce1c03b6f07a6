/*
 * The switches are ints rather than booleans, as the reply sends them. The string fields hold page
 * and download addresses.
 */
package com.ld.sdk.account.api.result;

/** The init data: switches for login ways, real-name and pay rules, update and h5 pages. */
public class InitResult {
    public int isRealAuth, ispaylimit, ldStoreGameId, isCoupon, isOnlineNet, appCode, isUpdate, bindPhoneReg,
            quickReg, wxLogin, qqLogin, isQrCode, accountReg, screenshotTips;
    public String h5MsgUrl, h5UserCenterUrl, feedbackUrl, appDownloadUrl;
}
