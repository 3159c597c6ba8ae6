/*
 * Exercises the statistics screen under Robolectric: the line graph's daily points, a one-digit
 * budget typed in a dialog, and a small value's point and popup placement. Each test starts from a
 * freshly agreed install and adds bills dated 00:01 today or yesterday, so both fall inside their
 * days. The screen loads its line after start, so the tests wait for graph.getLines() to fill
 * before reading points. The drawing test renders the graph onto a bitmap itself, because
 * Robolectric runs no draw pass.
 */
package com.aldator.timiclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.Bills;
import com.example.mylinegraph.DataPoint;
import com.example.mylinegraph.LineGraph;
import com.example.mylinegraph.LineSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The old statistics screen (L island): its line graph draws each day's expense total of the current book. */
@RunWith(RobolectricTestRunner.class)
public class StatisticalStatementTest {
    @Test
    public void lineGraphDrawsDailyTotals() throws Exception {
        JobScreens.freshInstallAgreed();
        Calendar c = Calendar.getInstance();
        // 00:01 rather than midnight keeps both timestamps inside their day after the one-day step
        // back.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        long today = c.getTimeInMillis();
        c.add(Calendar.DATE, -1);
        long yesterday = c.getTimeInMillis();
        Bills.add(Bills.category(false, 0), 30, today);
        Bills.add(Bills.category(false, 1), 20, today);
        Bills.add(Bills.category(false, 0), 12.5, yesterday);
        // This bill of 100 sits on the other side of category(true, …) and must not be counted:
        // the expected points are only 12.5 and 30 + 20 = 50.
        Bills.add(Bills.category(true, 0), 100, today);

        StatisticalStatementActivity screen = JobScreens.start(StatisticalStatementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticalStatementActivity.class));
        Bills.layout(screen);
        LineGraph graph = (LineGraph) screen.findViewById(R.id.lineGraph);
        // Polls up to 200 times, about 2 seconds in all, running main-looper work each time, until
        // the graph has a line.
        for (int i = 0; i < 200 && graph.getLines().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, graph.getLines().size());
        List<Float> drawn = new ArrayList<>();
        int first = -1;
        List<DataPoint> points = ((LineSeries) graph.getLines().get(0)).getPoints();
        // Zero points are the days without expense; only the non-zero ones are collected, and the
        // index of the first is kept.
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getY() != 0) {
                if (first < 0) first = i;
                drawn.add(points.get(i).getY());
            }
        }
        assertEquals(List.of(12.5f, 50f), drawn);
        // Yesterday's 12.5 must sit right before today's 50, as adjacent days on the graph.
        assertEquals(12.5f, points.get(first).getY(), 0);
        assertEquals(50f, points.get(first + 1).getY(), 0);
    }

    @Test
    public void oneDigitBudgetIsTaken() throws Exception {
        JobScreens.freshInstallAgreed();
        StatisticalStatementActivity screen = JobScreens.start(StatisticalStatementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticalStatementActivity.class));
        // a finger swipes to the budget page, taps the budget and types 5 in its dialog
        ((ViewPager) screen.findViewById(R.id.statistic_PG)).setCurrentItem(1, false);
        Bills.layout(screen);
        JobScreens.click(screen, R.id.budget4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("5");
        JobScreens.click(dialog.findViewById(R.id.bt_ok));
        // "%.2f" formats with the default locale, giving "5.00", the same form the app shows.
        assertEquals(String.format("%.2f", 5f), JobScreens.text(screen, R.id.budget4));
        // The balance also reads 5.00; no bill was added in this test.
        assertEquals(String.format("%.2f", 5f), JobScreens.text(screen, R.id.balance6));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smallTotalIsDrawnInsideTheGraph() throws Exception {
        JobScreens.freshInstallAgreed();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        Bills.add(Bills.category(false, 0), 50, c.getTimeInMillis());
        c.add(Calendar.DATE, -1);
        // 0.5 against a maximum of 50 puts this point near the bottom edge, the case that must
        // still land inside the view.
        Bills.add(Bills.category(false, 0), 0.5, c.getTimeInMillis());

        StatisticalStatementActivity screen = JobScreens.start(StatisticalStatementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticalStatementActivity.class));
        LineGraph graph = (LineGraph) screen.findViewById(R.id.lineGraph);
        JobScreens.waitUntil("the graph has its line", () -> !graph.getLines().isEmpty());
        Bills.layout(screen);
        // Robolectric runs no draw pass: the graph is drawn once as a frame would
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        DataPoint small = null;
        for (Object o : ((LineSeries) graph.getLines().get(0)).getPoints()) {
            DataPoint p = (DataPoint) o;
            int y = p.getRegion().getBounds().centerY();
            // Each point's region center must lie within 0 ≤ y < height of the graph.
            assertTrue(p.getY() + " drawn at " + y + " of " + graph.getHeight(), y >= 0 && y < graph.getHeight());
            if (p.getY() == 0.5f) small = p;
        }
        // a tap on the small point opens its popup at the drawn point
        Rect at = small.getRegion().getBounds();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down followed by an up at the same spot and time is taken as a tap on the point's
            // center.
            graph.dispatchTouchEvent(MotionEvent.obtain(down, down, action, at.centerX(), at.centerY(), 0));
        }
        int[] graphAt = new int[2];
        graph.getLocationInWindow(graphAt);
        WindowManager.LayoutParams popup = (WindowManager.LayoutParams) screen.popupWindow.getContentView().getRootView().getLayoutParams();
        assertEquals(String.format("%.2f", 0.5f), screen.popupText.getText().toString());
        // The popup's window y must equal the graph's y in the window plus the point's y, within 1
        // pixel.
        assertEquals(graphAt[1] + at.centerY(), popup.y, 1);
    }
}
