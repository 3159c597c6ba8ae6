/*
 * Robolectric test of the home-screen widget. From a fresh install with privacy agreed, it creates
 * a widget and checks that it starts at zero. It then stores bills for today and yesterday, sends
 * the widgetUpdate broadcast to the widget provider, and checks the four sums the widget shows
 * afterwards.
 */
package com.aldator.timiclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.aldator.timiclient.analysis.Bills;
import com.aldator.timiclient.model.CategoryLevel1Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.common.DateUtils;

/** The home-screen widget shows today's and yesterday's sums of the current book after "widgetUpdate". */
@RunWith(RobolectricTestRunner.class)
public class TimiAppWidgetTest {

    @Test
    public void widgetShowsTodayAndYesterdayAfterTheBroadcast() {
        JobScreens.freshInstallAgreed();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TimiAppWidget.class, R.layout.timi_app_widget);
        assertEquals("0.00", Bills.text(widgets.getViewFor(id), R.id.appwidget_text_expenses_today));

        CategoryLevel1Bean food = Bills.category(false, 0);
        CategoryLevel1Bean salary = Bills.category(true, 0);
        // One hour after the start of the day given by getDayStart(-1), so these bills fall on
        // yesterday whatever the current time.
        long yesterday = DateUtils.getDayStart(-1) + 3_600_000L;
        // A second before now, so the bill is dated in the past on today's date.
        Bills.add(food, 12.5, System.currentTimeMillis() - 1000);
        Bills.add(food, 7.5, System.currentTimeMillis() - 1000);
        Bills.add(salary, 200, System.currentTimeMillis() - 1000);
        Bills.add(food, 8, yesterday);
        Bills.add(salary, 50, yesterday);

        // as AccountingActivity sends it after a save
        Intent update = new Intent(app, TimiAppWidget.class);
        update.setAction("widgetUpdate");
        app.sendBroadcast(update);
        // Runs the queued broadcast and the widget update on the main looper before the views are
        // read.
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        // Today's expenses are 12.5 + 7.5 = 20, shown with two decimals; the salary bill counts
        // only as income.
        assertEquals("20.00", Bills.text(widget, R.id.appwidget_text_expenses_today));
        assertEquals("200.00", Bills.text(widget, R.id.appwidget_text_income_today));
        assertEquals("8.00", Bills.text(widget, R.id.appwidget_text_expenses_yesterday));
        assertEquals("50.00", Bills.text(widget, R.id.appwidget_text_income_yesterday));
    }
}
