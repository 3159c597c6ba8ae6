/*
 * Receives the pre-login result started by LoginView. On code 7000 it posts a QuickLoginRunnable
 * on mHeadIv's queue, keeping the activity and the view that the runnable needs.
 */
package com.aldator.timiclient.login;

import android.app.Activity;
import android.util.Log;

import cn.jiguang.verifysdk.api.PreLoginListener;

import org.json.JSONObject;

public class PreLoginResultListener implements PreLoginListener {
    public final LoginView loginView;
    private final long startTime;
    public final Activity activity;

    public PreLoginResultListener(LoginView loginView, long startTime, Activity activity) {
        this.loginView = loginView;
        this.startTime = startTime;
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message, JSONObject object) {
        Log.i("GGGGpreLogin", "[ " + code + " ]" );
        long currentTimeMillis = System.currentTimeMillis();
        // The remaining wait is DELAY_TIME minus the elapsed time; with DELAY_TIME 0 and 250 ms
        // elapsed, the -250 is clamped to 0, so the post is immediate.
        long toNextTime = LoginView.DELAY_TIME - (currentTimeMillis - startTime);
        if (toNextTime < 0) toNextTime = 0;
        if (code == 7000) {
            loginView.mHeadIv.postDelayed(new QuickLoginRunnable(this), toNextTime);
        }
    }
}
