/*
 * Wraps two Retrofit GET calls on the app's API behind a lazily created singleton: the favorites
 * collections, and the items of one collection by id. Both calls take the same header value from
 * token() and subscribe on the io scheduler. Unlike TimiNetworkClient they add no observeOn, so
 * subscribers get results on a background thread and must switch threads before touching views.
 */
package com.aldator.timiclient.network;

import com.aldator.timiclient.sell.ResponseFavoriteItems;
import com.aldator.timiclient.sell.ResponseFavorites;

import app.ads.UserSession;
import app.content.UserPrefs;
import app.network.TimiApiClient;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Calls of the older sell screens on the app's API (the Retrofit of TimiApiClient): the Taobao
 * affiliate favorites collections and the goods of one, in the affiliate API's own JSON.
 */
public class TokenEncoder {
    private static TokenEncoder instance;

    interface SellApi {
        @GET("tbk/favorites")
        Observable<ResponseFavorites> getFavorites(@Header(NetworkInterface.HEADER_TOKEN) String token);

        @GET("tbk/favorites/items")
        Observable<ResponseFavoriteItems> getFavoriteItems(@Header(NetworkInterface.HEADER_TOKEN) String token,
                                                           @Query("favoritesId") long favoritesId);
    }

    private final SellApi api = TimiApiClient.getInstance().retrofit.create(SellApi.class);

    public static synchronized TokenEncoder getInstance() {
        if (instance == null) {
            instance = new TokenEncoder();
        }
        return instance;
    }

    public Observable<ResponseFavorites> getFavorites() {
        return api.getFavorites(token()).subscribeOn(Schedulers.io());
    }

    public Observable<ResponseFavoriteItems> getFavoriteItems(long favoritesId) {
        return api.getFavoriteItems(token(), favoritesId).subscribeOn(Schedulers.io());
    }

    /**
     * Logged-in users send the session device token and others the saved device id, passed through
     * TimiApiClient.prefixWithType. It is read again on every call, so a login applies to the next
     * request.
     */
    private static String token() {
        String token = UserSession.getInstance().isLoggedIn()
                ? UserSession.getInstance().getDeviceToken() : UserPrefs.getInstance().getDeviceId();
        return TimiApiClient.prefixWithType(token);
    }
}
