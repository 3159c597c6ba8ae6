/*
 * Builds the overview screen's figures from bill data. refresh first works out a reporting range:
 * either the billing cycle anchored on the current book's bill day, or the calendar month. It then
 * sums income and expense over that range through BillRepository and pushes totals, daily average,
 * budget and a category comparison into the OverviewActivityView helper. refresh returns early
 * while that helper is still null; it is created in onCreateView. A login-gated network call
 * decides whether the bank entrance is shown, and a logout event hides it again.
 */
package com.aldator.timiclient.analysis.overview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.datetime.ChainCalendar;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseBankAssets;
import com.aldator.timiclient.ui.BaseFragment;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OverviewFragment extends BaseFragment {
    private OverviewActivityView mView;
    /**
     * Set from the sign flag of the bank-assets response; stays false when no user is logged in or
     * the response carries no data.
     */
    public boolean isBankShow = false;

    /**
     * Takes at most the first three categories the repository returns for start..end, in its
     * order. It pairs each category's amount with that same type's expense sum over the base
     * range, so the curve can compare the period with a reference period. An empty repository
     * result gives an empty list.
     */
    private List<CurveView.CurveData> getDistrData(long start, long end, long baseStart, long baseEnd) {
        List<CategoryData> list = BillRepository.getInstance().getCategoryDataAlt(start, end);
        List<CurveView.CurveData> categories = new ArrayList<>();
        for(int i = 0; i < list.size() && i < 3; i++) {
            CategoryData category = list.get(i);
            double baseNum = BillRepository.getInstance().sumExpenseByType(category.typeValue, baseStart, baseEnd);
            CurveView.CurveData data = new CurveView.CurveData();
            data.color = category.color;
            data.value = category.num;
            data.baseValue = baseNum;
            data.label = category.title;
            data.category = category;
            categories.add(data);
        }
        return categories;
    }

    /**
     * Turns the first three categories into slices whose share is category.num divided by value,
     * e.g. num 30 with value 120 gives 0.25; a zero total gives every slice 0 instead of dividing
     * by zero.
     */
    private List<PieView.PieSlice> getPieData(long start, long end, double value) {
        List<CategoryData> list = BillRepository.getInstance().getCategoryDataAlt(start, end);
        List<PieView.PieSlice> data = new ArrayList<>();
        for(int i = 0; i < list.size() && i < 3; i++) {
            CategoryData category = list.get(i);
            PieView.PieSlice pie = new PieView.PieSlice(value == 0 ? 0 : category.num / value, category, start, end);
            data.add(pie);
        }
        return data;
    }

    /**
     * Requests bank financial assets only for a logged-in user; the callback arrives
     * asynchronously, after onCreateView has already returned the view.
     */
    private void refreshAssets() {
        if (UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getBankFinancialAssets().subscribe(new EmptyResultSubscriber<ResponseBankAssets>() {
                @Override
                public void onSuccess(ResponseBankAssets responseBankAssets) {
                    ResponseBankAssets data = responseBankAssets.data;
                    if (data != null) {
                        // Only the exact flag "Y" shows the bank entrance; any other value only
                        // clears isBankShow and does not touch the entrance.
                        if (data.sign_flag.equals("Y")) {
                            isBankShow = true;
                            mView.updateBankEntrance(true);
                        } else {
                            isBankShow = false;
                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The helper is created before inflating so that setupViews, refresh and the asset
        // callback all have a target.
        mView = new OverviewActivityView(this);
        final View view = inflater.inflate(R.layout.fragment_overview, container, false);
        mView.setupViews(view);
        refreshAssets();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView.unbind();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    public void onEvent(EventType eventType) {
        if (eventType == EventType.login_out) {
            mView.updateBankEntrance(false);
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        EventTracker.trackSlideToDapage();
        EventReporter.reportDaPage(getActivity());
        refresh();
        setUserVisibleHint(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * Computes three ranges. week is the span actually summed, from period start to the end of the
     * reference day. month is the whole period. lastMonth is the same span one month earlier. It
     * then feeds the sums over them to the view.
     */
    public void refresh() {
        if (mView == null)
            return;
        Pair<Long, Long> time = BillRepository.getInstance().getCurrentTimeBounds();
        int billDay = BookManager.getInstance().getCurrentBookCount();
        long start, end;
        Pair<Long, Long> week;
        Pair<Long, Long> month;
        Pair<Long, Long> lastMonth;
        if (billDay > 0) {
            // the period follows the billing cycle starting on the bill day
            long now = ChainCalendar.getInstance().getTimeInMillis();
            // Calendar.MONTH is zero-based, hence the +1 before asking for the bill day of the
            // current month.
            Calendar billStart = CleanerCalendar.getDay(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, billDay);
            // A non-zero time.second supplies a reference time, so the cycle is anchored on that
            // time's month instead of on today.
            if (time.second != 0L) {
                Calendar cycleStart = CleanerCalendar.getDay(CleanerCalendar.getYear(time.second).get(Calendar.YEAR), CleanerCalendar.getMonth(time.second).get(Calendar.MONTH) + 1, billDay);
                Calendar selected = Calendar.getInstance();
                selected.setTimeInMillis(time.second);
                // If the reference lies after its month's bill day, the cycle runs one month from
                // that bill day; otherwise it ends there and starts a month earlier. With bill day
                // 10, a reference of 15 March gives 10 March to 10 April, and 5 March gives 10
                // February to 10 March.
                if (selected.after(cycleStart)) {
                    start = cycleStart.getTimeInMillis();
                    end = ChainCalendar.getInstance(start).add(Calendar.MONTH, 1).getTimeInMillis();
                } else {
                    end = cycleStart.getTimeInMillis();
                    start = ChainCalendar.getInstance(end).add(Calendar.MONTH, -1).getTimeInMillis();
                }
                // end is exclusive, so the cycle's last millisecond is end - 1; a cycle still
                // running is cut off at the present instead.
                long cycleLast = end - 1L;
                selected.setTimeInMillis(cycleLast);
                now = selected.after(Calendar.getInstance()) ? Calendar.getInstance().getTimeInMillis() : cycleLast;
            } else {
                // Same choice as above, but measured against the current time, so today's cycle is
                // picked.
                if (Calendar.getInstance().after(billStart)) {
                    start = billStart.getTimeInMillis();
                    end = ChainCalendar.getInstance(start).add(Calendar.MONTH, 1).getTimeInMillis();
                } else {
                    end = billStart.getTimeInMillis();
                    start = ChainCalendar.getInstance(end).add(Calendar.MONTH, -1).getTimeInMillis();
                }
            }
            // week ends one millisecond before the day after now, as returned by
            // CleanerCalendar.getDay.
            week = new Pair<>(start, CleanerCalendar.getDay(ChainCalendar.getInstance(now).add(Calendar.DAY_OF_MONTH, 1).getTimeInMillis()).getTimeInMillis() - 1);
            month = new Pair<>(start, end);
            // lastMonth covers the same elapsed span shifted back one month, for the spending
            // comparison.
            lastMonth = new Pair<>(ChainCalendar.getInstance(start).add(Calendar.MONTH, -1).getTimeInMillis(), ChainCalendar.getInstance(week.second).add(Calendar.MONTH, -1).getTimeInMillis());
        } else {
            week = TimeRange.getMonth();
            month = TimeRange.getMonth();
            // week.first - 1 falls in the previous month, so this selects the previous calendar
            // month.
            lastMonth = TimeRange.getMonth(week.first - 1);
        }

        double incomeValue = BillRepository.getInstance().sumCurrentBook(week.first, week.second);
        double expenseValue = BillRepository.getInstance().getExpenseTotal(week.first, week.second);
        double totalValue = incomeValue - expenseValue;
        mView.updateValueTexts(expenseValue, incomeValue, totalValue);
        mView.updateTipText(expenseValue, incomeValue, totalValue);

        // With a bill day, the tip text is recomputed from calendar-month totals, replacing what
        // was just set from the cycle figures.
        if (billDay > 0) {
            Pair<Long, Long> currentMonth = TimeRange.getMonth();
            double monthIncome = BillRepository.getInstance().sumCurrentBook(currentMonth.first, currentMonth.second);
            double monthExpense = BillRepository.getInstance().getExpenseTotal(currentMonth.first, currentMonth.second);
            double monthBalance = monthIncome - monthExpense;
            mView.updateTipText(monthExpense, monthIncome, monthBalance);
        }
        double expense = BillRepository.getInstance().getExpenseTotal(week.first, week.second);
        double lastMonthExpense = BillRepository.getInstance().getExpenseTotal(lastMonth.first, lastMonth.second);

        double monthBudget = BillRepository.getInstance().getBookTotal(BookManager.getInstance().getCurrentBookId());
        // Whole days covered, counting the partial last day: midnight on the 1st to 23:59:59.999
        // on the 11th is 10.99 days, truncated to 10, plus 1 gives 11.
        int weekCount = (int)((week.second - week.first) / (1000 * 60 * 60 * 24) + 1);
        // In the bill-day case month.second is the exclusive cycle end, so there is no +1: 10
        // March to 10 April gives 31.
        int monthCount = (int)((month.second - month.first) / (1000 * 60 * 60 * 24));

        mView.updateTitle(expense / weekCount, week.first, week.second);
        // Passes spend per day, budget per day (book total spread over the period's days), total
        // budget and spend, and the days remaining, e.g. 31 - 11 = 20.
        mView.setBudgetData(expense / weekCount, monthBudget / monthCount, monthBudget, expense, monthCount - weekCount, monthCount);
        // Compares spend so far with the same span last month and attaches the top three
        // categories measured against that span.
        mView.updateCompare(expense, lastMonthExpense, getDistrData(week.first, week.second, lastMonth.first, lastMonth.second));
    }
}
