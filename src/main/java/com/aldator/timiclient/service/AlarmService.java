/*
 * Runs as a started service that, on each start command, loads the books flagged for a budget
 * alert and posts one notification per book. The notifications open MainActivity with the book
 * attached. The intent and notification manager are prepared once in onCreate and shared by every
 * notification built later.
 */
package com.aldator.timiclient.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.ui.MainActivity;

import java.util.List;

import app.database.bills.BookDao;

public class AlarmService extends Service {

    private NotificationManager notificationManager;
    private Intent notificationIntent;
    private PendingIntent contentItent;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The flag lets MainActivity tell it was opened from a notification tap.
        notificationIntent.putExtra("isFromIntent", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // An empty list posts nothing; every book returned gets its own notification.
        List<Book> bookList = new BookDao(this).getBudgetAlertBooks();
        for (Book book : bookList) {
            sendNofification(book);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendNofification(Book book) {
        // The same intent object is reused, so this overwrites the book from the previous call
        // before the PendingIntent is made.
        notificationIntent.putExtra("bookInfo", book);
        // From Android S on, a PendingIntent must declare mutability, so FLAG_IMMUTABLE is chosen
        // there; older versions use FLAG_UPDATE_CURRENT.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, notificationIntent, pendingFlags);
        // Request code 0 is used for every book.
        contentItent = PendingIntent.getActivity(this, 0, notificationIntent, pendingFlags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentItent, this, 0, notificationIntent, pendingFlags);
        Notification notification = new Notification.Builder(this)
                .setContentIntent(contentItent)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setContentTitle("Timi时光记账")
                .setContentText("您的账本'" + book.getBookName() + "'结算日到啦~")
                .setSmallIcon(R.drawable.icon)
                .getNotification();
        // These fields are set on top of the builder output, adding auto-cancel, all default
        // alerts and a blue light on for 2000 ms.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 2000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        //以ID区分不同到notification
        notificationManager.notify((int) book.getId(), notification);
        PushAutoTrackHelper.onNotify(notificationManager, (int) book.getId(), notification);
    }

}
