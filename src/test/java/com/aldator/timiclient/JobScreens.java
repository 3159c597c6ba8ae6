package com.aldator.timiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.service.PrivacyService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the job tests: a fresh app state with the privacy consent agreed, starting a
 * screen with the Intent the app builds, keypad presses and waiting for the app's io() work.
 */
public final class JobScreens {
    private JobScreens() {
    }

    /**
     * The app keeps its database, preferences and managers in static singletons, which outlive a
     * Robolectric test (each test gets a new application and data folder): they are dropped so
     * that every test starts like a fresh install.
     */
    private static final String[] SINGLETONS = {
            "app.mitator.db.BillsDbHelper", "app.content.BillRepository", "app.content.UserPrefs",
            "app.content.ContentNotifier", "app.ads.UserSession", "app.ads.BookManager",
            "app.ads.DataManager", "app.bills.item.BillItemDao", "app.bills.item.BookDao",
            "app.bills.item.CategoryLevel1Dao", "app.database.bills.CategoryDao",
            "app.currency.CurrencyManager", "com.aldator.timiclient.service.PrivacyService",
            "app.common.ToastUtils#toast"};

    /** Fresh install whose user agreed to the privacy terms, then what the app runs after agreeing. */
    public static void freshInstallAgreed() {
        dropSingletons();
        PrivacyService.getInstance().saveShowFlag();
        TimiApplication.getInstance().initSDK();
        ShadowLooper.idleMainLooper();
    }

    /** Drops the app's singletons, so that the app starts as a fresh install would. */
    public static void dropSingletons() {
        for (String s : SINGLETONS) {
            String[] parts = s.split("#");
            try {
                Class.forName(parts[0]).getField(parts.length > 1 ? parts[1] : "instance").set(null, null);
            } catch (ReflectiveOperationException ignored) {
                // a class without such a singleton keeps no state to drop
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // first frames: pagers fill their pages once laid out in the window
        idleFor(100);
        return activity;
    }

    /** A bare screen of the app's process from which the app's own invoke(...) helpers start screens. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits until the activity has started its next screen: the splash leads on from its io() thread's answer,
     * which may reach the main thread after the clock has run.
     */
    public static void awaitStarted(Activity from) {
        waitUntil(from.getClass().getName() + " starts a screen", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Starts the screen that the app's code just asked the host to open, with the app's Intent. */
    public static <T extends Activity> T follow(Activity host, Class<T> screen) {
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Adds a bill as the "+" of the home tab does (AccountingActivity.invokeAdd) and types it on the keypad. */
    public static AccountingActivity addBill(String keys) {
        Activity host = host();
        AccountingActivity.invokeAdd(host);
        AccountingActivity accounting = follow(host, AccountingActivity.class);
        keypad(accounting, keys);
        return accounting;
    }

    /** Runs the main looper's clock on, e.g. for the app's animations. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static void click(Activity activity, int viewId) {
        click(activity.findViewById(viewId));
    }

    public static void click(View view) {
        touch(view, 0);
    }

    /** A finger held on the view for twice the long-press time, then lifted. */
    public static void longPress(View view) {
        touch(view, 2 * ViewConfiguration.getLongPressTimeout());
    }

    private static void touch(View view, long holdMillis) {
        if (view == null) {
            fail("view to click is not on the screen");
        }
        // a finger reaches only a view that is shown and has a size
        assertTrue("view to click is not shown: " + view, view.isShown());
        assertTrue("view to click has no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        // a finger scrolls the view into sight where the screen scrolls
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // a touch down and up at the view's centre, sent to its window: a view lying over it takes the tap
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("view to click lies outside its window: " + view,
                x >= 0 && x < window.getWidth() && y >= 0 && y < window.getHeight());
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            if (action == MotionEvent.ACTION_UP && holdMillis > 0) {
                idleFor(holdMillis);
            }
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // the click waits for the next frame, which comes as the clock moves when frames are paused
        idleFor(50);
    }

    /**
     * A first run shows its guides over a page of the home tab (the page of the given view): the
     * user's first tap on it, anywhere, closes them.
     */
    public static void closeGuides(View onPage) {
        ViewGroup page = (ViewGroup) onPage.getParent();
        // on a busy machine the guides are laid out some frames later
        for (int i = 0; i < 100 && page.getChildAt(page.getChildCount() - 1).getWidth() == 0; i++) {
            idleFor(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        click(page.getChildAt(page.getChildCount() - 1));
    }

    /** Presses the calculator keypad: digits, '.', '+', '-', 'C' for AC and '=' for the OK/= key. */
    public static void keypad(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '.':
                    id = R.id.btn_dot;
                    break;
                case '+':
                    id = R.id.btn_plus;
                    break;
                case '-':
                    id = R.id.btn_minus;
                    break;
                case 'C':
                    id = R.id.btn_ac;
                    break;
                case '=':
                    id = R.id.btn_ok;
                    break;
                default:
                    id = new int[]{R.id.btn_num0, R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4,
                            R.id.btn_num5, R.id.btn_num6, R.id.btn_num7, R.id.btn_num8, R.id.btn_num9}[c - '0'];
            }
            click(activity, id);
        }
    }

    /** Runs the main looper's clock on in small steps until the condition holds (servers answer meanwhile). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.call());
    }

    /** Idles the main looper until the condition holds (the app does its queries on io()). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
