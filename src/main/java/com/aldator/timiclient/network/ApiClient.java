/*
 * Wraps each wish-box server call as an rx Observable from TimiApiClient.callApi. Each call passes
 * a method name, a user id, and either a wish id or a parameter map that asMap builds from key,
 * value arguments. One shared instance serves all callers; each call builds its request anew and
 * keeps no state between calls.
 */
package com.aldator.timiclient.network;

import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseBuySxb;
import com.aldator.timiclient.network.model.ResponseGuihuaToken;
import com.aldator.timiclient.network.model.ResponseRecords;
import com.aldator.timiclient.network.model.ResponseRedeem;
import com.aldator.timiclient.network.model.ResponseWish;
import com.aldator.timiclient.network.model.ResponseWishList;

import app.ads.UserSession;
import app.network.TimiApiClient;
import rx.Observable;

import static com.lanbelio.lang.Transformer.asMap;

/**
 * The wish box's calls to the app's server. They go through TimiApiClient.callApi, which adds the
 * device token and drops a response that arrives for another user.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call instead of being held in a field, so each request uses whatever
     * TimiApiClient.getInstance returns at that moment.
     */
    private TimiApiClient api() {
        return TimiApiClient.getInstance();
    }

    /**
     * status 1: wishes in progress, 2: finished ones, 0: all.
     */
    public Observable<ResponseWishList> getWishList(long userId, int status) {
        return api().callApi("getWishList", userId, asMap("status", status));
    }

    public Observable<ResponseWish> createWish(String token, String name, double targetAmount) {
        // The user id comes from UserSession, not from a caller argument as in the other calls.
        return api().callApi("createWish", UserSession.getInstance().getUserId(),
                asMap("name", name, "targetAmount", targetAmount));
    }

    public Observable<ResponseWish> fetchWish(long userId, long wishId) {
        // fetchWish and stopWish pass the wish id itself as the third argument instead of a map.
        return api().callApi("fetchWish", userId, wishId);
    }

    public Observable<ResponseBase> stopWish(long userId, long wishId) {
        return api().callApi("stopWish", userId, wishId);
    }

    public Observable<ResponseRecords> getTradeRecords(long userId) {
        return api().callApi("getTradeRecords", userId, asMap());
    }

    public Observable<ResponseBuySxb> buySxb(long userId, String uid, String code, long wishId) {
        return api().callApi("buySxb", userId, asMap("uid", uid, "code", code, "wishId", wishId));
    }

    /**
     * The amount travels as a String, and the caller's token is sent under the accessToken key.
     */
    public Observable<ResponseRedeem> redeem(long userId, String productId, String amount, String token) {
        return api().callApi("redeem", userId,
                asMap("productId", productId, "amount", amount, "accessToken", token));
    }

    public Observable<ResponseGuihuaToken> getGuihuaToken(long userId, boolean refresh) {
        return api().callApi("getGuihuaToken", userId, asMap("refresh", refresh));
    }
}
