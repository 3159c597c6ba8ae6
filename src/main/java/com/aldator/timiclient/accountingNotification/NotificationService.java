/*
 * A JobService that, on each run of the scheduled job, decides whether to post a random-tip
 * reminder notification and then schedules the next run. onStartJob sends only when three
 * conditions hold: the current minute of day is within three of the value from getPrefsVersion,
 * more than twelve hours have passed since the stored notify time, and the user is logged in. The
 * notification's tap is delivered as a broadcast to AccountingNotificationReceiver.
 */
package com.aldator.timiclient.accountingNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.common.collect.Lists;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;

import app.common.stats.EventReporter;
import app.scheduler.NotificationJobScheduler;
import app.ads.UserSession;
import app.common.DateUtils;

import java.util.List;
import java.util.Random;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationService extends JobService {

    /**
     * A different id from the Timer-based service's 170, so a reminder from each service can be
     * shown at the same time.
     */
    private static final int NOTIFICATION_FLAG = 15;
    private static boolean isFirst = true;
    private String TAG = "ServiceScheduler";
    private List<String> mTips = Lists.newArrayList("主人主人，坚持记账会变的越来越有钱哦~",
            "一日一钱，十日十钱。绳锯木断，水滴石穿。",
            "记账，是理财的第一步，是拥有财富的开端。",
            "记账，让你的钱变的更有价值。",
            "坚持记账，做一个快乐又富足的人。"
    );

    private void sendNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, AccountingNotificationReceiver.class);

        PushAutoTrackHelper.hookIntentGetBroadcast(this, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pb = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pb, NotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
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
        builder.setContentText(mTips.get(new Random().nextInt(mTips.size())));
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pb);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后就清零了。
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_ALL;
        //ledARGB 表示灯光颜色
        notification.ledARGB = Color.BLUE;
        //ledOnMS 亮持续时间
        notification.ledOnMS = 2000;
        manager.notify(NOTIFICATION_FLAG, notification);
        PushAutoTrackHelper.onNotify(manager, NOTIFICATION_FLAG, notification);
        EventReporter.reportShareWechatMomentsRecommend(NotificationService.this);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "开始定时执行任务");
        try {
            int versionCode = UserSession.getInstance().getPrefsVersion();
            if (versionCode >= 0) {
                long lastNotifyTime = UserSession.getInstance().getNotifyTime();
                int minutesOfDay = DateUtils.getMinutesOfDay();
                // A span under four lets a run land up to three minutes either side: a stored 600
                // with a current 603 gives span 3 and passes, but 604 does not.
                int span = Math.abs(versionCode-minutesOfDay);
                // 43200000ms is twelve hours, so the seven-minute window cannot produce more than
                // one notification in the same day.
                if (span < 4 && System.currentTimeMillis()-lastNotifyTime > 43200000 &&
                        UserSession.getInstance().isLoggedIn()) {
                    // The time is saved before sending, so if sendNotification throws, the
                    // twelve-hour gap still applies and there is no retry in this window.
                    UserSession.getInstance().setNotifyTime(System.currentTimeMillis());
                    sendNotification();
                }
            }
        } catch (Exception ex) {

        }

        // On Android N and later, each run schedules the next one through
        // NotificationJobScheduler; exceptions in the check above are caught, so this line is
        // still reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationJobScheduler.newInstance().schedule(TimiApplication.appContext);
        }
        // jobFinished is called with reschedule false before returning true, so the work is
        // complete by the time onStartJob returns.
        jobFinished(jobParameters, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
