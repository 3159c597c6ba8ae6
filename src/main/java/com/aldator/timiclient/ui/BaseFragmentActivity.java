/*
 * A lighter base activity that only attaches lifecycle hooks, reports pause and resume to the
 * analytics agent, and may start a data sync on stop. Unlike BaseActivity, it has no activity
 * stack, no network observer and no per-subclass flags.
 */
package com.aldator.timiclient.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import shared.hooks.lifecycle.ActivityHooks;
import app.ads.UserSession;
import app.network.SyncManager;
import app.net.callback.EmptyResultSubscriber;
import shared.kit.base.store.SyncSwitch;
import app.common.ToastUtils;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHooks.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        ActivityHooks.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the sync switch on and more than 5000 ms since the last login, a logged-in user
        // gets a full sync while a logged-out user only pushes local data. Both results go to an
        // EmptyResultSubscriber.
        if (SyncSwitch.getInstance().isOn()) {
            /* Last login time */
            if (UserSession.getInstance().getLastLoginTime() + 5000L < System.currentTimeMillis()) {
                if (UserSession.getInstance().isLoggedIn()) {
                    Log.i("CCCC", "BaseFragmentActivity:" + getLocalClassName());
                    SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber<>());
                } else {
                    SyncManager.getInstance().pushLocalData().subscribe(new EmptyResultSubscriber<>());
                }
            }
        }
    }

    public void toast(String message) {
        ToastUtils.showToast(this, message, 1000L);
    }
}
