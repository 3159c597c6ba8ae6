/*
 * Runs a Timer that checks once a minute whether to post a reminder notification. The check
 * compares the value from getPrefsVersion, where a negative value disables it, with
 * DateUtils.getMinutesOfDay(), and it also requires a logged-in user. On a match, sendNotification
 * posts a notification with a random tip, and a tap on it is delivered as a broadcast to
 * AccountingNotificationReceiver. onCreate fills the tips list before starting the timer that
 * reads it, and onDestroy cancels the timer.
 */
package com.aldator.timiclient.accountingNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.common.collect.Lists;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;

import app.common.stats.EventReporter;
import app.ads.UserSession;
import app.common.DateUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AccountingNotificationService extends Service {
    /**
     * The notification id passed to notify, so each new reminder replaces one from this service
     * that is still shown.
     */
    private static final int NOTIFICATION_FLAG = 170;

    private Timer mTimer;
    private List<String> mTips;
    private void initTimerTask() {
        mTimer = new Timer();
        // Runs on the Timer's background thread, first at once and then every 60,000ms; any
        // exception only skips that tick.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    int versionCode = UserSession.getInstance().getPrefsVersion();
                    if (versionCode >= 0) {
                        int minutesOfDay = DateUtils.getMinutesOfDay();
                        // Because the check uses exact equality, a notification is sent only on a
                        // tick whose minute value equals the stored one.
                        if (versionCode == minutesOfDay && UserSession.getInstance().isLoggedIn()) {
                            sendNotification();
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }, 0, 60*1000);
    }

    private void sendNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, AccountingNotificationReceiver.class);

        // The PushAutoTrackHelper calls get the same context, request code, intent and flags as
        // getBroadcast, before and after it; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and refreshes its extras on each send.
        PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pb = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pb, AccountingNotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        // On Android O and later a notification needs a channel; creating a channel id that
        // already exists does not reset the user's settings for it, so this runs on every send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "记账提醒", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("每日记账提醒服务");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //是否在桌面icon右上角展示小红点
            notificationChannel.setShowBadge(false);
            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId("my_channel_01");
        }
        builder.setContentTitle("Timi时光记账");
        // Picks one tip uniformly at random; nextInt needs a non-empty list, which onCreate
        // provides with five entries.
        builder.setContentText(mTips.get(new Random().nextInt(mTips.size())));
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pb);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once it is tapped; the defaults and LED fields are
        // then set on the built Notification, after the builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后就清零了。
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_ALL;
        //ledARGB 表示灯光颜色
        notification.ledARGB = Color.BLUE;
        //ledOnMS 亮持续时间
        notification.ledOnMS = 2000;
        manager.notify(NOTIFICATION_FLAG, notification);
        PushAutoTrackHelper.onNotify(manager, NOTIFICATION_FLAG, notification);
        EventReporter.reportShareWechatMomentsRecommend(AccountingNotificationService.this);
    }

    private void startNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("MyService", "my-service", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder builder = new Notification.Builder(this, "MyService");
                Notification notification = builder.build();
                startForeground(888, notification);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Starts the service with a plain startService call; the Timer keeps running until the service
     * is destroyed.
     */
    public static  void startService(Context context) {
        Intent intent = new Intent(context, AccountingNotificationService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTips = Lists.newArrayList(
                "主人主人，坚持记账会变的越来越有钱哦~",
                "一日一钱，十日十钱。绳锯木断，水滴石穿。",
                "记账，是理财的第一步，是拥有财富的开端。",
                "记账，让你的钱变的更有价值。",
                "坚持记账，做一个快乐又富足的人。"
        );
        initTimerTask();
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // Returns the Service default, which decides how the system restarts the service if it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
