/*
 * Ties each screen into app-wide services through lifecycle callbacks. onCreate always pushes the
 * activity on the activity stack. When isOpenInit is true, onCreate also registers it as a network
 * observer, binds feedback and attaches hooks, and onDestroy undoes these steps. Subclasses
 * override isOpenInit, isOpenEventBus and isOpenSync to opt out of init, opt into EventBus, or
 * skip the sync that onStop may start. The flags are read again at each callback, so they must
 * return the same value for the whole life of the activity, or registrations made in onCreate are
 * not undone.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanbelio.feedback.NetConnectionObserver;
import com.aldator.timiclient.TimiApplication;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import shared.hooks.lifecycle.ActivityHooks;
import app.ads.UserSession;
import app.network.SyncManager;
import app.net.callback.EmptyResultSubscriber;
import shared.kit.base.stack.ActivityStack;
import shared.kit.base.store.SyncSwitch;
import app.content.UserPrefs;
import app.common.FeedbackManager;
import app.common.ToastUtils;

public class BaseActivity extends FragmentActivity implements NetConnectionObserver {

    public static final String TAG = "BaseActivity";

    public boolean isOpenEventBus() {
        return false;
    }

    public boolean isOpenInit() {
        return true;
    }

    public boolean isOpenSync() { return true; }

    /**
     * This is an unchecked cast, so the caller's target type decides T. A wrong type fails with
     * ClassCastException at the assignment, and a missing id gives null.
     */
    public <T extends View> T $(@IdRes int id) {
        return (T) this.findViewById(id);
    }

    /**
     * Restricts an EditText to a decimal amount with at most one dot and at most two digits after
     * it.
     */
    public void editTextLimit(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //第一个字符如果是小数点首先清除
                if (s.length() == 1 && s.toString().equals(".")) {
                    // A lone leading dot is cleared, so typing "." into an empty field leaves it
                    // empty.
                    editText.setText("");
                }
                //出现第二个小数点时删除最后一个字符
                if (s.length() > 1 && editText.getText().toString().indexOf(".") >= 0
                        && editText.getText().toString().indexOf(".", editText.getText().toString().indexOf(".") + 1) > 0) {
                    // When a second dot appears, the last character is dropped, whichever it is,
                    // and the cursor moves to the end; for example "1.2." becomes "1.2".
                    editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                    editText.setSelection(editText.getText().toString().length());
                }

                //如果输入的是"."，保留2位小数
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // No dot (index -1) or a dot at index 0 stops here.
                if (posDot <= 0) return;
                // Extra decimals are trimmed: "12.345" has posDot 2 and three decimals, so
                // delete(5, 6) leaves "12.34".
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                    return;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity is pushed whatever the flags say, which matches the unconditional pop in
        // onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        if (isOpenInit()) {
            TimiApplication.getInstance().addNetObserver(this);
            FeedbackManager.getInstance().bindActivity(this);
            ActivityHooks.getInstance().attach(this);
        }
        if (isOpenEventBus())
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // EventBus and ActivityStack removal mirror onCreate, whatever isOpenInit says; the rest
        // runs only when isOpenInit is true.
        if (isOpenInit()) {
            ActivityHooks.getInstance().detach(this);
            TimiApplication.getInstance().removeNetObserver(this);
        }
        if (isOpenEventBus())
            EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isOpenInit())
            MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOpenInit())
            MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sync runs only when init is on, the global sync switch is on, and the subclass allows
        // it.
        if (isOpenInit() && SyncSwitch.getInstance().isOn() && isOpenSync()) {
            int activityCount = UserPrefs.getInstance().getActivityPosition();
            // The counter in UserPrefs grows by one on each stop that passes the check above.
            UserPrefs.getInstance().setActivityPosition(++activityCount);
            /* Last login time */
            if (UserSession.getInstance().getLastLoginTime() + 5000L < System.currentTimeMillis()) {
                // Sync is skipped within 5000 ms of the last login: a login at t with a stop at
                // t+3000 syncs nothing, while a stop at t+6000 syncs. The result goes to an
                // EmptyResultSubscriber.
                SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber<>());
            }
        }
    }

    public void toast(String message) {
        // toast shows for 1000 ms and toastLong for 2000 ms.
        ToastUtils.showToast(this, message, 1000L);
    }

    public void toastLong(String message) {
        ToastUtils.showToast(this, message, 2000L);
    }

    @Override
    public void updateNetStatus(int status) {
        if (isOpenInit()) {
            // Status 0 disconnects the feedback channel and any other value connects it; nothing
            // happens when init is off.
            if (status == 0) {
                FeedbackManager.getInstance().disconnect();
            } else {
                FeedbackManager.getInstance().connect();
            }
        }
    }
}
