/*
 * Drives the search screen under Robolectric over three seeded bills of 12, 35 and 80. It types
 * into the screen's fields, taps its search button and reads the totals back from views. Range
 * mode shows its total in a separate view from keyword search.
 */
package com.aldator.timiclient.ui;

import static com.aldator.timiclient.JobScreens.addBill;
import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.text;
import static com.aldator.timiclient.JobScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search the bills by keyword and by amount range. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * Started fresh in setUp for every test, after the bills exist, so each search runs over the
     * same three amounts.
     */
    private SearchActivity search;

    @Before
    public void setUp() {
        JobScreens.freshInstallAgreed();
        // The assertions below rest on these three amounts: the keyword "35" matches one bill, and
        // the range 30..100 matches 35 and 80.
        addBill("12=");
        addBill("35=");
        addBill("80=");
        // the timeline's search bar opens the screen with a plain Intent
        search = JobScreens.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /** The amount shown, without the book's currency symbol. */
    private String amount(int viewId) {
        // Keeps only digits and dots, so a symbol before "35.00" yields "35.00", and an empty view
        // yields "", which the waits below read as not shown yet.
        return text(search, viewId).replaceAll("[^0-9.]", "");
    }

    /**
     * Sets the field's text directly rather than sending key events, which is enough for the
     * search to read it.
     */
    private void type(int fieldId, String text) {
        ((EditText) search.findViewById(fieldId)).setText(text);
    }

    @Test
    public void byKeywordThenByAmountRange() {
        type(R.id.search_et_box, "35");
        click(search, R.id.tv_search);
        // The search result may arrive after the click, so assert only once the total is
        // non-empty.
        waitUntil("the keyword totals show", () -> !amount(R.id.tv_total_outcome).isEmpty());
        assertEquals("35.00", amount(R.id.tv_total_outcome));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recyclerview).getVisibility());

        // Switches the same screen to range mode. Its total is read from tv_total_outcome1, not
        // the keyword total view.
        click(search, R.id.ll_range_search);
        type(R.id.search_et_begin, "100");
        type(R.id.search_et_end, "30");
        click(search, R.id.tv_search);
        // reversed bounds are swapped: 30..100 holds 35 and 80
        waitUntil("the range totals show", () -> !amount(R.id.tv_total_outcome1).isEmpty());
        // 35 + 80 = 115.00. The 12 bill lies below the lower bound of 30.
        assertEquals("115.00", amount(R.id.tv_total_outcome1));
    }

    @Test
    public void aRangeWithoutAnyAmountIsRefused() {
        click(search, R.id.ll_range_search);
        // Both bounds are empty here.
        click(search, R.id.tv_search);
        assertEquals("请输入至少一个金额", ShadowToast.getTextOfLatestToast());
        // The range total stays hidden, showing no search was run.
        assertEquals(View.GONE, search.findViewById(R.id.ll_range_total).getVisibility());
    }
}
