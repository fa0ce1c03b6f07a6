/*
 * Singleton client for the account server. Each method names a path and gives its parameters as
 * alternating name and value strings, which the inherited post sends along with a callback typed
 * to the expected reply. common() and secret() read AccountMgr on every request, so they reflect
 * its current ids, server sid and key. Only login passes a request tag; every other call passes
 * null.
 */
package com.ld.sdk.account.api;

import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.RequestCallback;

/**
 * The account server's requests (paths under /account/). Every request carries the ids, the
 * server sid and the device from AccountMgr and is signed with its app key.
 */
public class AccountApi extends BaseApi {
    private static AccountApi instance;

    /**
     * Synchronized lazy creation, so concurrent first callers share one client.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    @Override
    String secret() {
        // Read fresh for each request, so a key AccountMgr sets later is used from then on.
        return AccountMgr.getInstance().getAppKey();
    }

    @Override
    String[] common() {
        AccountMgr mgr = AccountMgr.getInstance();
        // Flat pairs: a name at each even index and its value after it, e.g. index 0 gameid and
        // index 1 its value; ten entries make five fields. The device info is fetched again on
        // each call.
        return new String[]{"gameid", mgr.getGameId(), "channelid", mgr.getChannelId(), "sunchannelid", mgr.getSunChannelId(),
                "sid", mgr.getServerSid(), "deviceid", DeviceInfo.getDeviceInfo(mgr.getContext())};
    }

    /** The signature of a query, for the message web page's own requests. */
    public String getSignHeader(String query) {
        // Uses the same sign routine and key as the requests themselves.
        return sign(query);
    }

    public void requestServerSid(RequestCallback<ApiResponse<ServerSidResult>> cb) {
        // Sends only the common fields, including whatever sid AccountMgr holds at that moment.
        post("/account/sid", null, cb);
    }

    public void queryInitData(RequestCallback<ApiResponse<InitResult>> cb) {
        post("/account/init", null, cb);
    }

    /** Tagged "login", so cancelRequest("login") stops it; sends the last captcha answer too. */
    public void login(LoginInfo info, RequestCallback<LoginResultInfo> cb) {
        // Captcha id and code come from AccountMgr at send time, not from info, so whatever it
        // holds then is sent.
        AccountMgr mgr = AccountMgr.getInstance();
        // Every field is listed whatever the mode; AccountApiImpl's auto mode, for example, fills
        // uid, auth and username, and the rest go as they are.
        post("/account/login", "login", cb, "loginmode", info.loginmode, "username", info.username, "password", info.password,
                "phone", info.phone, "auth", info.auth, "uid", info.uid, "appid", info.appid, "nickname", info.nickname,
                "portraiturl", info.portraiturl, "outopenid", info.outopenid, "bindPhone", info.bindPhone,
                "bindPhoneAuth", info.bindPhoneAuth, "captchaId", mgr.mCaptchaId, "captchaCode", mgr.mCaptchaCode);
    }

    public void getUserInfo(String uid, String sign, RequestCallback<UserResultInfo> cb) {
        // Identified by uid plus a caller-supplied sign, not the uid and token pair most calls
        // below use.
        post("/account/userinfo", null, cb, "uid", uid, "sign", sign);
    }

    public void getLoginQrCode(RequestCallback<ApiResponse<String>> cb) {
        post("/account/qrcode", null, cb);
    }

    public void voidUser(String uid, String token, RequestCallback<ApiResponse> cb) {
        post("/account/voiduser", null, cb, "uid", uid, "token", token);
    }

    public void verifyIdCard(String uid, String card, String realName, RequestCallback<VerifyCardIdResultInfo> cb) {
        // realName goes out under the lower-case name realname.
        post("/account/verifyidcard", null, cb, "uid", uid, "card", card, "realname", realName);
    }

    public void entryGame(String uid, String sign, GameInfo game, RequestCallback<ApiResponse> cb) {
        // The role fields keep GameInfo's camel-case names on the wire, unlike the lower-case
        // names elsewhere.
        post("/account/entergame", null, cb, "uid", uid, "sign", sign, "serverId", game.serverId, "serverName", game.serverName,
                "roleId", game.roleId, "level", game.level, "roleName", game.roleName, "roleType", game.roleType, "money", game.money,
                "partyName", game.partyName, "vipLevel", game.vipLevel, "powerNum", game.powerNum);
    }

    public void register(AccountInfo info, RequestCallback<LoginResultInfo> cb) {
        // Only the name and password of AccountInfo are sent.
        post("/account/register", null, cb, "username", info.userName, "password", info.password);
    }

    public void updateUserInfo(String avatarUrl, String nickName, String uid, String token, RequestCallback<ApiResponse> cb) {
        // avatarUrl goes out as portraiturl and nickName as nickname.
        post("/account/updateuser", null, cb, "portraiturl", avatarUrl, "nickname", nickName, "uid", uid, "token", token);
    }

    public void findPassword(String phone, String password, String code, RequestCallback<ApiResponse> cb) {
        // No uid or token: the phone and code identify the account.
        post("/account/findpwd", null, cb, "phone", phone, "password", password, "code", code);
    }

    public void modifyPassword(String uid, String token, String oldPwd, String newPwd, RequestCallback<ApiResponse> cb) {
        // The new password goes under password and the old one under oldpassword.
        post("/account/modifypwd", null, cb, "uid", uid, "token", token, "oldpassword", oldPwd, "password", newPwd);
    }

    public void bindPhone(String uid, String phone, String code, RequestCallback<ApiResponse> cb) {
        post("/account/bindphone", null, cb, "uid", uid, "phone", phone, "code", code);
    }

    public void modifyPhone(String uid, String token, String phone, String newPhone, String code, RequestCallback<ApiResponse> cb) {
        // Both the current and the new number are sent with one code.
        post("/account/modifyphone", null, cb, "uid", uid, "token", token, "phone", phone, "newphone", newPhone, "code", code);
    }

    public void verifySms(String phone, String code, String type, RequestCallback<ApiResponse> cb) {
        post("/account/verifysms", null, cb, "phone", phone, "code", code, "type", type);
    }

    public void sendVerifyCode(String phone, String type, String uid, RequestCallback<ApiResponse> cb) {
        post("/account/sendsms", null, cb, "phone", phone, "type", type, "uid", uid);
    }

    public void generateUsername(RequestCallback<ApiResponse> cb) {
        post("/account/genname", null, cb);
    }

    public void logout(String uid, String token, RequestCallback<ApiResponse> cb) {
        post("/account/logout", null, cb, "uid", uid, "token", token);
    }

    public void checkThirdAccount(String openid, String aes, String accountType, RequestCallback<CheckThirdAccountBean> cb) {
        // aes keeps its name on the wire; accountType becomes account_type.
        post("/account/checkthird", null, cb, "openid", openid, "aes", aes, "account_type", accountType);
    }

    public void getPlugConfig(RequestCallback<PlugBean> cb) {
        post("/account/plugconfig", null, cb);
    }

    public void requestFaceAuth(String uid, String token, String params, RequestCallback<ApiResponse<RequestFaceAuthBean>> cb) {
        // The face-auth request and its result call send the same three fields, params as one
        // string passed through as is.
        post("/account/faceauth", null, cb, "uid", uid, "token", token, "params", params);
    }

    public void getFaceAuthResult(String uid, String token, String params, RequestCallback<ApiResponse<GetFaceAuthResultBean>> cb) {
        post("/account/faceresult", null, cb, "uid", uid, "token", token, "params", params);
    }

    public void checkRisk(String uid, String token, RequestCallback<ApiResponse<CheckRiskBean>> cb) {
        post("/account/checkrisk", null, cb, "uid", uid, "token", token);
    }

    public void getTrustDevice(String uid, String token, RequestCallback<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>> cb) {
        // The reply data is a map from string keys to TrustDeviceBean, typed through Gson's
        // LinkedTreeMap.
        post("/account/trustdevice", null, cb, "uid", uid, "token", token);
    }

    public void delTrustDevice(String uid, String token, String deviceId, RequestCallback<ApiResponse> cb) {
        // deviceId goes out under the name device.
        post("/account/deltrustdevice", null, cb, "uid", uid, "token", token, "device", deviceId);
    }

    public void refreshCaptcha(String appId, RequestCallback<ManMachineVerifyBean> cb) {
        // Replies with new captcha data, the kind VerifyManager.refreshResult shows.
        post("/account/captcha", null, cb, "appid", appId);
    }

    public void getBubble(String uid, String sign, RequestCallback<ApiResponse<BubbleBean>> cb) {
        // Identified by uid and sign, like getUserInfo, not by a token.
        post("/account/bubble", null, cb, "uid", uid, "sign", sign);
    }

    public void getPlayTime(String uid, RequestCallback<ApiResponse<String>> cb) {
        // Only the uid is sent, and the reply data is typed as a string, not a number.
        post("/account/playtime", null, cb, "uid", uid);
    }

    public void bindWx(String uid, String token, String openId, String accessToken, RequestCallback<ApiResponse> cb) {
        // openId becomes openid and accessToken access_token, the same names bindQQ uses.
        post("/account/bindwx", null, cb, "uid", uid, "token", token, "openid", openId, "access_token", accessToken);
    }

    public void bindQQ(String uid, String token, String openId, String accessToken, String unionId, RequestCallback<ApiResponse> cb) {
        // QQ binding adds unionId, sent as unionid.
        post("/account/bindqq", null, cb, "uid", uid, "token", token, "openid", openId, "access_token", accessToken, "unionid", unionId);
    }

    public void unBindQqWx(String uid, String token, String type, RequestCallback<ApiResponse> cb) {
        // One call unbinds either kind, chosen by the type string.
        post("/account/unbindqqwx", null, cb, "uid", uid, "token", token, "type", type);
    }
}
