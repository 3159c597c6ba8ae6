/*
 * Seeds a fresh book with five bills in fixed categories and checks the sums each screen shows
 * from them. This month has 30 and 20 of expense and 100 of income; noon on the first of last
 * month has 10 of expense and 40 of income. Bills.add writes straight to the repository, and
 * Bills.start lays each screen out at the display size. The expected figures follow from these
 * seeds: this month's expense is 50, income 100 and balance 50, with rises of 40 and 60 over last
 * month.
 */
package com.aldator.timiclient.analysis;

import com.aldator.timiclient.JobScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.income.IncomeAnalysisActivity;
import com.aldator.timiclient.analysis.outcome.OutcomeAnalysisActivity;
import com.aldator.timiclient.budget.PrevBillActivity;
import com.aldator.timiclient.budget.SetCategoryBudgetActivity;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.ads.BookManager;
import app.content.BillRepository;

/**
 * Bills in two expense categories and one income category, this month and last month; the
 * home tab's overview page, the expense and income analysis and the bill of the period show the
 * sums of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobTest {
    /**
     * The first expense category, which holds the larger of this month's two expense bills.
     */
    private CategoryLevel1Bean food;
    private CategoryLevel1Bean second;
    /**
     * Midnight on the first of this month, the earliest instant that still counts as this month.
     */
    private long monthStart;

    @Before
    public void setUp() {
        JobScreens.freshInstallAgreed();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        monthStart = c.getTimeInMillis();
        // Going back one month and setting noon dates the last-month bills well inside the first
        // day of that month.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        long lastMonth = c.getTimeInMillis();
        // One second before now, so this month's bills are never dated later than the clock the
        // screens read.
        long now = System.currentTimeMillis() - 1000;

        // Index 0 and 1 of the expense list and index 0 of the income list, in the order the
        // keypad screen offers them.
        food = Bills.category(false, 0);
        second = Bills.category(false, 1);
        CategoryLevel1Bean salary = Bills.category(true, 0);
        Bills.add(food, 30, now);
        Bills.add(second, 20, now);
        Bills.add(salary, 100, now);
        Bills.add(food, 10, lastMonth);
        Bills.add(salary, 40, lastMonth);
    }

    @Test
    public void overviewPageSumsTheMonth() {
        ShadowChoreographer.setPaused(true);
        MainActivity main = JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.changePage(MainActivity.PAGER_OVERVIEW);
        JobScreens.idleFor(1000);
        View overview = null;
        for (Fragment tab : main.getFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                // The overview page is found inside the home tab's child fragment manager by the
                // "home:" tag plus the page constant.
                overview = tab.getChildFragmentManager().findFragmentByTag("home:" + MainActivity.PAGER_OVERVIEW).getView();
            }
        }
        // 30 + 20 = 50 expense, 100 income, and 100 - 50 = 50 in the balance field; last month's
        // bills are left out.
        assertEquals("50.00", Bills.text(overview, R.id.tv_outcome_value));
        assertEquals("100.00", Bills.text(overview, R.id.tv_income_value));
        assertEquals("50.00", Bills.text(overview, R.id.tv_xcome_value));
    }

    @Test
    public void expenseAnalysisShowsTheMonthAgainstTheLastOne() {
        Activity screen = Bills.start(OutcomeAnalysisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OutcomeAnalysisActivity.class));
        View root = screen.getWindow().getDecorView();
        // 50 is this month's expense, and the up arrow with 40.00 is 50 - 10, the rise over last
        // month.
        assertEquals("50.00元", Bills.text(root, R.id.tv_data_value_1));
        assertEquals("\u219140.00元", Bills.text(root, R.id.tv_data_value_3));
        // the pie opens on the largest category of the month
        assertEquals(food.getShownName(), Bills.text(root, R.id.tv_pie_chart_title));
        // Food's 30 is larger than the second category's 20.
        assertEquals("30.00", Bills.text(root, R.id.tv_pie_chart_sum));
    }

    @Test
    // a phone tall enough to show the category bars below the chart
    @Config(qualifiers = "h740dp")
    public void incomeAnalysisShowsTheMonthAgainstTheLastOne() {
        // income booked at the month's very start, 00:00:00.000 on the 1st, is this month's
        Bills.add(Bills.category(true, 0), 5, monthStart);
        // With the extra 5 booked at monthStart, income is 100 + 5 = 105, and 105 - 40 = 65 is the
        // rise over last month.
        Activity screen = Bills.start(IncomeAnalysisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeAnalysisActivity.class));
        View root = screen.getWindow().getDecorView();
        assertEquals("105.00元", Bills.text(root, R.id.tv_data_value_1));
        assertEquals("\u219165.00元", Bills.text(root, R.id.tv_data_value_3));
        // the category bar of the month sums the same bills
        assertEquals("105.00", Bills.text(root, R.id.bar_chart_cost));
    }

    @Test
    // real fonts size the budget dialog's words
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryBudgetIsReportedAgainstItsSpending() {
        SetCategoryBudgetActivity budgets = Bills.start(SetCategoryBudgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetCategoryBudgetActivity.class));
        // Row 0 is the first expense category, food, as the name check confirms.
        RecyclerView.ViewHolder row = budgets.mRv.findViewHolderForAdapterPosition(0);
        assertEquals(food.getShownName(), Bills.text(row.itemView, R.id.tv_name));
        JobScreens.click(row.itemView);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // a budget left empty is refused and the dialog stays open
        JobScreens.click(dialog.findViewById(R.id.bt_ok));
        assertEquals("预算金额必须大于 0", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refusal stored no budget for the book.
        assertTrue(BillRepository.getInstance().getBudgets(BookManager.getInstance().getCurrentBookId()).isEmpty());

        ((EditText) dialog.findViewById(R.id.et_input)).setText("40");
        JobScreens.click(dialog.findViewById(R.id.bt_ok));
        row = budgets.mRv.findViewHolderForAdapterPosition(0);
        assertEquals("预算40.00", Bills.text(row.itemView, R.id.tv_budget));

        // the bill of this month: 40 budgeted, 30 spent, 10 left on that category
        PrevBillActivity bill = Bills.start(PrevBillActivity.class, PrevBillActivity.toIntent(
                RuntimeEnvironment.getApplication(), BookManager.getInstance().getCurrentBookId(), monthStart));
        // Only food has a budget, so there is one bar; its line shows the 40 budget minus the 30
        // spent.
        ViewGroup bars = bill.mBudgetBarVg;
        assertEquals(1, bars.getChildCount());
        assertEquals(food.getShownName() + " 10.00", Bills.text(bars.getChildAt(0), R.id.tv));
        // The period's spending is the month's full 50, across both categories.
        assertEquals("50.00", bill.mOutcomeValueTv.getText().toString());

        // the bill of another book, which has no category budgets, shows no budget bars
        Book travel = new Book();
        travel.setBookName("Travel");
        travel.setBookCreate(System.currentTimeMillis());
        // createBook returns the new book's id, which the bill screen then takes in place of the
        // current book.
        long travelId = BillRepository.getInstance().createBook(travel);
        PrevBillActivity other = Bills.start(PrevBillActivity.class, PrevBillActivity.toIntent(
                RuntimeEnvironment.getApplication(), travelId, monthStart));
        assertEquals(0, other.mBudgetBarVg.getChildCount());
    }
}
