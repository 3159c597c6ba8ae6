/*
 * Fills a home-screen widget with the current book's name and with yesterday's and today's income
 * and expense totals, and makes a tap open the splash screen. The system's onUpdate and a custom
 * "widgetUpdate" broadcast both lead to updateWidget for each widget instance. updateWidget reads
 * the totals from BillRepository and BookManager and pushes one RemoteViews for each id.
 */
package com.aldator.timiclient;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.ui.SplashActivity;

import app.content.BillRepository;
import app.ads.BookManager;
import app.common.DateUtils;

/**
 * Implementation of App Widget functionality.
 */
public class TimiAppWidget extends AppWidgetProvider {

    /**
     * Keeps two decimals using the default locale, e.g. 12.5 gives "12.50" and 3.456 gives "3.46".
     */
    public static String formatAmount(double amount) {
        return String.format("%.2f", amount);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The custom action lets app code refresh every placed widget by broadcast instead of
        // waiting for the system schedule; super still runs afterwards so the standard widget
        // broadcasts reach onUpdate and the other callbacks.
        if(intent.getAction().equals("widgetUpdate")){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Every id bound to this provider is looked up here, because the custom broadcast
            // carries no ids.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,TimiAppWidget.class));
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {
        String bookName;
        Double yIncomeAmount;
        Double yConsumeAmount;
        Double tConsumeAmount;
        Double tIncomeAmount;
        String titleTx = context.getString(R.string.app_name);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timi_app_widget);

        // Today's window runs from today's start to now, and yesterday's runs from yesterday's
        // start to today's start.
        long todayStart = DateUtils.getDayStart(0);
        long yesterdayStart = DateUtils.getDayStart(-1);

        long bookId = BookManager.getInstance().getCurrentBookId();
        // Income is summed for the current book id only, while the expense totals come from
        // getExpenseTotal, which is given no book id.
        tIncomeAmount = BillRepository.getInstance().itemStore.getIncomeSum(bookId, todayStart, System.currentTimeMillis());
        tConsumeAmount = BillRepository.getInstance().getExpenseTotal(todayStart, System.currentTimeMillis());

        yConsumeAmount = BillRepository.getInstance().getExpenseTotal(yesterdayStart, todayStart);
        yIncomeAmount = BillRepository.getInstance().itemStore.getIncomeSum(bookId, yesterdayStart, todayStart);

        bookName = BookManager.getInstance().getBookName(BookManager.getInstance().getCurrentBookId());

        views.setTextViewText(R.id.appwidget_text, titleTx);
        views.setTextViewText(R.id.appwidget_bookname, bookName);
        // A null total is shown as "0.00", so a day with no bills still shows a number.
        views.setTextViewText(R.id.appwidget_text_income_yesterday, yIncomeAmount != null ? formatAmount(yIncomeAmount) : "0.00");
        views.setTextViewText(R.id.appwidget_text_income_today, tIncomeAmount != null ? formatAmount(tIncomeAmount) : "0.00");
        views.setTextViewText(R.id.appwidget_text_expenses_yesterday, yConsumeAmount != null ? formatAmount(yConsumeAmount) : "0.00");
        views.setTextViewText(R.id.appwidget_text_expenses_today, tConsumeAmount != null ? formatAmount(tConsumeAmount) : "0.00");

        // The fromWidget extra lets the splash screen see that it was opened from the widget.
        Intent launchIntent=new Intent(context, SplashActivity.class);
        launchIntent.putExtra("fromWidget",true);

        // Android 12 (S) and later require a PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE replaces FLAG_CANCEL_CURRENT there; on older versions the existing intent
        // is cancelled and rebuilt.
        int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pendingFlags = PendingIntent.FLAG_IMMUTABLE;
                        }
                        // The analytics hooks around getActivity record the launch intent and the
                        // resulting PendingIntent; they are given the same request code 200 and
                        // flags as the real call.
                        PushAutoTrackHelper.hookIntentGetActivity(context, 200, launchIntent, pendingFlags);
                        PendingIntent pendingIntent=PendingIntent.getActivity(context, 200, launchIntent, pendingFlags);
                        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 200, launchIntent, pendingFlags);
                        views.setOnClickPendingIntent(R.id.appwidget_click,pendingIntent);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
    }
}
