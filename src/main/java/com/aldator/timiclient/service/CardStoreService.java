package com.aldator.timiclient.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.network.model.ResponseConfig;

import app.ads.UserSession;
import app.common.stats.EventReporter;

/**
 * The card store (KDF cards and coupons): keeps the server config and the store login token of
 * the signed-in user, opens the store (a login first when signed out) and clears its cache on
 * logout. The store's own SDK is not part of the app, so nothing more is shown here.
 */
public class CardStoreService {

    /** Called when a login or sync with the store has ended; callers may pass null. */
    public interface Callback {
        void onResult(boolean success);
    }

    private static final String PREFS = "card_store";
    private static final String KEY_TOKEN = "login_token";

    private static CardStoreService instance;
    private ResponseConfig config;

    public static synchronized CardStoreService getInstance() {
        if (instance == null) {
            instance = new CardStoreService();
        }
        return instance;
    }

    public void setConfig(ResponseConfig config) {
        this.config = config;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the store token that came with a login response. */
    public void loginWithToken(Context context, String token, Callback callback) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
        if (callback != null) {
            callback.onResult(token != null && token.length() > 0);
        }
    }

    /** Syncs the signed-in user's cards; answers whether the store has a login for him. */
    public void sync(Context context, Callback callback) {
        boolean ok = UserSession.getInstance().isLoggedIn() && prefs(context).getString(KEY_TOKEN, null) != null;
        if (callback != null) {
            callback.onResult(ok);
        }
    }

    public void openHome(Context context, String deviceNo) {
        EventReporter.reportOpenKdfHome(context, deviceNo);
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.invokeWithAction(context, LoginActivity.ACTION_KDF_LOGIN);
        }
    }

    public void openCard(Context context, String code) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.invokeWithAction(context, LoginActivity.ACTION_KDF_LOGIN);
        }
    }

    /** Drops the store login and cards of the user who logs out. */
    public void clearCardCache(Context context) {
        prefs(context).edit().clear().apply();
    }
}
