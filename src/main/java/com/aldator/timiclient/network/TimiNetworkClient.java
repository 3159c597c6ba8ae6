/*
 * Fetches the activity list for a user from the app's API through a lazily created singleton,
 * whose Retrofit interface is built from TimiApiClient's shared instance on first use. Each call
 * picks the auth header from the session, runs the request on the io scheduler and delivers the
 * result on the Android main thread.
 */
package com.aldator.timiclient.network;

import com.aldator.timiclient.network.model.ResponseActivityList;

import app.ads.UserSession;
import app.content.UserPrefs;
import app.network.TimiApiClient;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Calls of the older discover list on the app's API (the Retrofit of TimiApiClient, base .../bill/V4/).
 */
public class TimiNetworkClient {
    private static TimiNetworkClient instance;

    interface ActivityApi {
        @GET("activity/list")
        Observable<ResponseActivityList> getActivityList(@Header(NetworkInterface.HEADER_TOKEN) String token,
                                                         @Query("userId") long userId);
    }

    private final ActivityApi api = TimiApiClient.getInstance().retrofit.create(ActivityApi.class);

    public static synchronized TimiNetworkClient getInstance() {
        if (instance == null) {
            instance = new TimiNetworkClient();
        }
        return instance;
    }

    public Observable<ResponseActivityList> getActivityList(long userId) {
        // A logged-in user sends the session device token; otherwise the saved device id goes into
        // the header.
        String token = UserSession.getInstance().isLoggedIn()
                ? UserSession.getInstance().getDeviceToken() : UserPrefs.getInstance().getDeviceId();
        return api.getActivityList(TimiApiClient.prefixWithType(token), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
