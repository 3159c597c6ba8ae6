/*
 * Background service that checks once a day for previous-period bills of the session user and
 * posts a notification for each one that is neither read nor already notified. onCreate builds a
 * TimerTask that refreshes the ready list, loads the bill pairs, marks each qualifying pair as
 * notified and posts a notice. Tapping the notice opens PrevBillActivity with that bill's book id
 * and time. The task may run once at creation, then repeats daily on a Timer that onDestroy
 * cancels. Binding is not supported; callers use startService.
 */
package com.aldator.timiclient.budget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Pair;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.NewsBean;

import app.database.bills.NewsDao;
import app.ads.UserSession;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PrevBillService extends Service {
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Base notification id; each book adds its local id, e.g. book 5 gets 36864 + 5 = 36869. A
     * later notice for one book therefore replaces only that book's entry.
     */
    public final static int NOTIFICATION_FLAG = 1024 * 36;

    public final static String CHANNEL_ID = "20";
    public final static String DEFAULT_CHANNEL = "Timi时光记账";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reports the start to the analytics SDK, then leaves the restart policy to Service's
        // default return value.
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendNotification(int notificationFlag, Bundle bundle) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, PrevBillActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        // A random request code keeps PendingIntents for the same activity distinct, so one
        // notice's extras are unlikely to overwrite another's.
        int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        int currentapiVersion = Build.VERSION.SDK_INT;
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (currentapiVersion >= Build.VERSION_CODES.S) {
            // Android 12 及以上使用 FLAG_IMMUTABLE
            pendingFlags = PendingIntent.FLAG_IMMUTABLE;
        }
        // These hooks wrap getActivity with the same arguments so the analytics SDK can record the
        // intent and the resulting PendingIntent.
        PushAutoTrackHelper.hookIntentGetActivity(this, requestCode, intent, pendingFlags);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, pendingFlags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, requestCode, intent, pendingFlags);
        Notification.Builder builder;
        builder = new Notification.Builder(getApplicationContext());
        // Channels exist only from API 26; there one is created and attached to the builder, while
        // older versions use the defaults and LED fields set below.
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_02";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "记账提醒",
                NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("账单周期提醒");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }

        builder.setContentTitle(DEFAULT_CHANNEL);
        builder.setContentText("新的记账周期开始了, 猜猜看花了多少钱, 快去看看上月账单吧～");
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        // Auto-cancel removes the notice once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        //設置通知的事件消息
        notification.defaults = Notification.DEFAULT_ALL;
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 2000;

        nm.notify(notificationFlag, notification);
        PushAutoTrackHelper.onNotify(nm, notificationFlag, notification);
    }

    private void startNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel("MyService", "my-service", NotificationManager.IMPORTANCE_LOW));
                startForeground(888, new Notification.Builder(this, "MyService").build());
            }
        } catch (Exception e) {

        }
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, PrevBillService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The scheduled runs execute on the Timer's own thread, but the immediate call
                    // from onCreate runs on the thread that called onCreate.
                    PrevBillActivity.initReadyList(PrevBillService.this);
                    List<Pair<NewsBean, NewsBean.PrevBillBean>> prevPairs
                        = NewsDao.getPrevBillPairs(PrevBillService.this, UserSession.getInstance().getId2());
                    for (Pair<NewsBean, NewsBean.PrevBillBean> pair : prevPairs) {
                        // Both conditions must hold, so a bill already read or already notified is
                        // skipped and the daily run does not repeat a notice.
                        if (!pair.first.isRead && !pair.second.hasNotified) {
                            // The flag is stored before posting, so later runs treat this pair as
                            // done even if posting throws.
                            NewsDao.markPrevBillNotified(PrevBillService.this, pair.first.userId, pair.second.bookLocalId, true);
                            sendNotification((int) (NOTIFICATION_FLAG + pair.second.bookLocalId),
                                PrevBillActivity.toBundle(pair.second.bookLocalId, pair.second.time));
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        // The remainder after whole days is the milliseconds since midnight UTC; e.g. at 10:00 UTC
        // delay is 36,000,000.
        long delay = System.currentTimeMillis() % DateUtils.DAY_IN_MILLIS;
        // Before 16:00 UTC the check runs at once: 36,000,000 is below 57,600,000, so a service
        // created at 10:00 UTC checks now.
        if (delay < DateUtils.HOUR_IN_MILLIS * 16) {
            mTimerTask.run();
        }
        // The first scheduled run falls at the next UTC midnight, e.g. 50,400,000 ms (14 hours)
        // after 10:00, and runs repeat every 24 hours after that.
        mTimer.schedule(mTimerTask, DateUtils.DAY_IN_MILLIS - delay, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            // Cancelling stops all future runs and ends the Timer's thread, though a run already
            // in progress is allowed to finish.
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
