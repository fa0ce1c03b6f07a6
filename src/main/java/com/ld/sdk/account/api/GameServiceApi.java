/*
 * A singleton that fills BaseApi's two hooks from the values given to setup and from the latest
 * non-null Context, then exposes one thin method for each /game/ path. setup must run before the
 * first request; until then the secret and the ids are null. Each method passes its own fields and
 * a typed callback. The callback's type decides whether the caller sees the whole reply or only
 * its data.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.brinonex.net.NetGatewayInfo;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.RequestCallback;

import java.util.List;

/**
 * The game-service requests (paths under /game/): gifts, packages, messages, coupons, VIP, coins,
 * reports and the gateway address. Every request carries the ids given to setup and is signed
 * with its app secret.
 */
public class GameServiceApi extends BaseApi {
    private static GameServiceApi instance;
    /**
     * Replaced by each non-null Context passed to getInstance, and used only to read the device id
     * in common().
     */
    private Context context;
    private String gameId, channel, sunChannel, appSecret;
    private boolean isNewHot;

    public static synchronized GameServiceApi getInstance(Context context) {
        if (instance == null) {
            instance = new GameServiceApi();
        }
        // A null Context keeps the earlier one, so later callers may pass null once a Context has
        // been given.
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void setup(String gameId, String channel, String sunChannel, String appSecret, boolean isNewHot) {
        this.gameId = gameId;
        this.channel = channel;
        this.sunChannel = sunChannel;
        this.appSecret = appSecret;
        this.isNewHot = isNewHot;
    }

    @Override
    String secret() {
        return appSecret;
    }

    @Override
    String[] common() {
        // These values are read fresh on every request, so a server sid that AccountMgr changes
        // later is sent without calling setup again. For example, isNewHot true sends newhot=1.
        return new String[]{"gameid", gameId, "channelid", channel, "sunchannelid", sunChannel, "newhot", isNewHot ? "1" : "0",
                "sid", AccountMgr.getInstance().getServerSid(), "deviceid", DeviceInfo.getDeviceInfo(context)};
    }

    /** The signature of a request body, for the message web page's own requests. */
    public String signBody(String content) {
        // Uses the same md5-plus-secret rule as the sign header, so a page that builds its own
        // body gets a matching signature.
        return sign(content);
    }

    /** Cancels the calls in flight with this tag, of this API or AccountApi ("login"). */
    public void cancelRequest(String tag) {
        // Every request in this class is posted with a null tag, so none of them can match here.
        cancel(tag);
    }

    public void queryLdqVersion(RequestCallback<LDQInfoResult> cb) {
        // LDQInfoResult is not an ApiResponse, so the callback gets only the reply's data, and
        // null unless code is 200.
        post("/game/ldqversion", null, cb);
    }

    public void report(String type, String uid, RequestCallback<ApiResponse> cb) {
        // An ApiResponse callback gets the whole reply, so the caller checks code itself.
        post("/game/report", null, cb, "type", type, "uid", uid);
    }

    public void queryStrategyList(String gameId, RequestCallback<ApiResponse<StrategyBean>> cb) {
        // The gid argument goes in this call's own fields, and the common gameid field is still
        // sent beside it.
        post("/game/strategy", null, cb, "gid", gameId);
    }

    public void queryMsgList(String uid, String token, RequestCallback<ApiResponse<List<AccountMsgInfo>>> cb) {
        post("/game/msglist", null, cb, "uid", uid, "token", token);
    }

    public void bespeak(String id, String uid, String token, StringResultCallback cb) {
        post("/game/bespeak", null, cb, "id", id, "uid", uid, "token", token);
    }

    public void funnel(String type, String desc, String sign, String gid, StringResultCallback cb) {
        // This sign is a form field chosen by the caller. It is separate from the sign header,
        // which is computed over the whole body.
        post("/game/funnel", null, cb, "type", type, "desc", desc, "sign", sign, "gid", gid);
    }

    public void queryGiftData(int storeGameId, RequestCallback<ApiResponse<List<GameInfoBean>>> cb) {
        // The int is sent as its decimal text; for example, 1024 becomes "1024".
        post("/game/giftdata", null, cb, "gid", String.valueOf(storeGameId));
    }

    public void queryBespeakList(String uid, String token, StringResultCallback cb) {
        // The raw text can be read with BespeakResult.parse, which gives its code and list.
        post("/game/bespeaklist", null, cb, "uid", uid, "token", token);
    }

    public void queryActiveDetails(String uid, String token, RequestCallback<DetailsResult> cb) {
        post("/game/details", null, cb, "uid", uid, "token", token);
    }

    public void queryBirthday(String uid, String token, RequestCallback<ApiResponse<UserBirthdayInfo>> cb) {
        post("/game/birthday", null, cb, "uid", uid, "token", token);
    }

    public void queryLdBitNum(String uid, String token, RequestCallback<LdBitResultInfo> cb) {
        // LdBitResultInfo extends ApiResponse, so the callback sees code and message along with
        // data.
        post("/game/ldbit", null, cb, "uid", uid, "token", token);
    }

    public void queryCoupon(String uid, String token, RequestCallback<ApiResponse<CouponResultInfo>> cb) {
        post("/game/coupon", null, cb, "uid", uid, "token", token);
    }

    public void queryNotifyCoupon(String uid, String token, RequestCallback<ApiResponse<CouponResultInfo>> cb) {
        post("/game/notifycoupon", null, cb, "uid", uid, "token", token);
    }

    public void queryNotifyMsg(String uid, String token, RequestCallback<ApiResponse<List<AccountMsgInfo>>> cb) {
        post("/game/notifymsg", null, cb, "uid", uid, "token", token);
    }

    public void receiveGift(String storeGameId, String channel, String giftId, String uid, String token,
                            RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> cb) {
        // The channel argument travels beside the common channelid and does not replace it.
        post("/game/receivegift", null, cb, "gid", storeGameId, "channel", channel, "giftid", giftId, "uid", uid, "token", token);
    }

    public void queryPackageData(String uid, String token, RequestCallback<PackageResultInfo> cb) {
        post("/game/packages", null, cb, "uid", uid, "token", token);
    }

    public void queryVipInfo(String uid, String token, RequestCallback<ApiResponse<VipInfo>> cb) {
        post("/game/vip", null, cb, "uid", uid, "token", token);
    }

    public void keepAlive(String uid, String token, RequestCallback<ApiResponse<NetGatewayInfo>> cb) {
        post("/game/keepalive", null, cb, "uid", uid, "token", token);
    }
}
