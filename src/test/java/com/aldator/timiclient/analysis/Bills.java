package com.aldator.timiclient.analysis;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.CategoryLevel1Bean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ads.BookManager;
import app.ads.UserSession;
import app.common.DateUtils;
import app.content.BillRepository;
import app.id.TimeIdGenerator;

/**
 * Shared setup of the analysis, budget and widget tests: bills saved the way AccountingActivity
 * saves them, and screens started and laid out (the fresh install comes from JobScreens).
 */
public final class Bills {
    private Bills() {
    }

    /** The i-th category of the expense (income=false) or income list the keypad screen offers. */
    public static CategoryLevel1Bean category(boolean income, int i) {
        return BillRepository.getInstance().getSortedCategories(UserSession.getInstance().getId2(), income).get(i);
    }

    /** Saves a bill into the current book as AccountingActivity.finishOperation does. */
    public static void add(CategoryLevel1Bean category, double money, long time) {
        Item item = new Item();
        item.setID(-1);
        item.setItemId(-1);
        item.setOldClientCreateTime(-1);
        item.setItemCreate(time);
        item.setCustomDate(true);
        item.setItemCreateYMD(DateUtils.formatDay(time));
        item.setUserId(UserSession.getInstance().getId2());
        item.setBookId(BillRepository.getInstance().getBookLocalId(BookManager.getInstance().getCurrentBookId()));
        item.setBookLocalId((int) BookManager.getInstance().getCurrentBookId());
        item.setServerCreate(time);
        item.setServerCreateYMD(item.getItemCreateYMD());
        item.setItemType(category.typeValue);
        item.setItemTypeName(category.getShownName());
        item.setItemMoney(money);
        item.setGlobalId(TimeIdGenerator.generate(0, time));
        assertTrue(BillRepository.getInstance().createItem(item) > 0);
    }

    /** Starts a screen with the app's Intent and lays it out at the screen size. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layout(activity);
        return activity;
    }

    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics size = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, size.widthPixels, size.heightPixels);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
