/*
 * Handles a tap on the reminder notification: it passes the broadcast to the analytics hook,
 * reports the click through EventReporter, and launches SplashActivity. A new-task flag is needed
 * because the activity is started from a receiver context rather than from an activity.
 */
package com.aldator.timiclient.accountingNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.ui.SplashActivity;

import app.common.stats.EventReporter;

public class AccountingNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        EventReporter.reportReminderClick(context);
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splashIntent);
    }
}
