/*
 * Shows activity_loading_over and closes itself as soon as the event bus posts one of four login
 * or loading end events.
 */
package com.aldator.timiclient.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldator.timiclient.R;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.ui.BaseActivity;

import de.greenrobot.event.EventBus;

public class LoadingOverActivity extends BaseActivity {

    public static void invoke(Activity context) {
        Intent intent = new Intent(context, LoadingOverActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loading_over);
        // Registered here and unregistered in onDestroy, so events reach it for the activity's
        // whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to this method on the main thread because of its name. Any other event
     * type is ignored.
     */
    public void onEventMainThread(EventType type) {
        if (type == EventType.login_success || type == EventType.login_fail || type == EventType.login_dispear || type == EventType.loading_dispear) {
            finish();
        }
    }
}
