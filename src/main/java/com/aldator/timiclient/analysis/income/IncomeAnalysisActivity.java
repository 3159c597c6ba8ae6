/*
 * Shows the current book's income for a period chosen on a date selector (all time, one year or
 * one month), narrowed by separately picked start and end dates. onCreate wires the views and
 * calls initData, which seeds mCalendarStart and mCalendarEnd and fills the selector from the
 * repository's time bounds. Each selector callback queries BillRepository for the period and fills
 * the three summary slots, the income bar view and the list adapter, or shows the no-data view
 * instead. Picking a start or end date replaces the matching calendar field and calls
 * selectRefresh, which repopulates the selector and reselects the end month. mCalendarStart and
 * mCalendarEnd must be set by initData before any selector callback or getTimeRangePair runs,
 * since both read them without a null check.
 */
package com.aldator.timiclient.analysis.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.ChainCalendar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.adapter.BarChartAdapter;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.common.view.DateSelectorView;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.utils.CommonUtils;

import app.content.BillRepository;
import app.ads.BookManager;
import app.common.DateUtils;
import app.common.LoadingDialogs;

import java.util.Calendar;
import java.util.List;

public class IncomeAnalysisActivity extends BaseActivity implements DateSelectorView.OnListener, View.OnClickListener {
    public RelativeLayout rlEndTime;
    public RelativeLayout rlStartTime;
    public TextView tvEndTime;
    public TextView tvStartTime;
    private AnalysisDataView mAnalysisDataView;
    private ListView mBarChart;
    private IncomeBarView mIncomeBarView;
    private BarChartAdapter mBarChartAdapter;
    private View mNoDataView;
    private TextView mNoDataTv;
    private DateSelectorView mDateSelectorView;
    /**
     * Integer.MAX_VALUE is what onSelectAll stores in both fields and what onSelectYear stores in
     * mMonth; onResume passes the values unchanged to the selector.
     */
    private int mYear = Integer.MAX_VALUE;
    private int mMonth = Integer.MAX_VALUE;

    private boolean mInitDate;
    /**
     * Set by initData only when the first bounds lookup starts at 0; otherwise getAllTimeRange
     * lazily fills it with the pair (0, 1).
     */
    private Pair<Long, Long> allTimeRange;

    public static void invoke(Context context) {
        context.startActivity(new Intent(context, IncomeAnalysisActivity.class));
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IncomeAnalysisActivity.class));
    }

    public Pair<Long, Long> getAllTimeRange() {
        if (allTimeRange == null) {
            allTimeRange = new Pair<Long, Long>(0L,1L);
        }
        return allTimeRange;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_analysis);

        // $ is the base activity's view lookup; the header is inflated against the list with
        // attachToRoot false so addHeaderView can attach it.
        mBarChart = (ListView) $(R.id.lv_bar_chart);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_income_analysis_header, mBarChart, false);
        mBarChart.addHeaderView(headerView);
        mIncomeBarView = (IncomeBarView) $(R.id.ibv_income);
        mNoDataView = $(R.id.ll_no_data);
        mNoDataTv = (TextView) $(R.id.tv_no_data_desc);
        mAnalysisDataView = (AnalysisDataView) $(R.id.adv);
        mDateSelectorView = (DateSelectorView) $(R.id.dsv);

        tvStartTime = (TextView) $(R.id.tv_start_time);
        tvEndTime = (TextView) $(R.id.tv_end_time);
        rlStartTime = (RelativeLayout) $(R.id.rl_start_time);
        rlEndTime = (RelativeLayout) $(R.id.rl_end_time);
        rlEndTime.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);

        mBarChartAdapter = new BarChartAdapter(this);
        mBarChart.setAdapter(mBarChartAdapter);

        mDateSelectorView.setListener(this);
        initData();
    }

    /**
     * The calendars start as the current time and are moved to the repository bounds only when
     * those bounds start at a nonzero time.
     */
    private void initData() {
        Pair<Long, Long> timeRangePair = BillRepository.getInstance().getCurrentTimeBounds();
        Long start = timeRangePair.first;
        Long end = timeRangePair.second;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // A zero start bound triggers a second lookup, whose result is also kept in allTimeRange.
        if (timeRangePair.first == 0) {
            allTimeRange = BillRepository.getInstance().getCurrentTimeBounds();
            timeRangePair = allTimeRange;
            start = timeRangePair.first;
            end = timeRangePair.second;
        }
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; an end bound in March yields
        // MONTH 2 and mMonth 3.
        if (timeRangePair.first != 0) {
            calendarStart.setTimeInMillis(start);
            calendarEnd.setTimeInMillis(end);
            mYear = calendarEnd.get(Calendar.YEAR);
            mMonth = calendarEnd.get(Calendar.MONTH) + 1;
        }
        else{
            // With no nonzero start bound, the selected year and month come from the clock while
            // both calendars keep the current time.
            Calendar instance = ChainCalendar.getInstance(System.currentTimeMillis() + 1).get();
            mYear = instance.get(Calendar.YEAR);
            mMonth = instance.get(Calendar.MONTH) + 1;
        }
        int syear = calendarStart.get(Calendar.YEAR);
        int smonth = calendarStart.get(Calendar.MONTH) + 1;
        int eyear = calendarEnd.get(Calendar.YEAR);
        int emonth = calendarEnd.get(Calendar.MONTH) + 1;
        // The selector lists the months from the start calendar's year and month through the end
        // calendar's.
        mDateSelectorView.edit().populate(syear, smonth, eyear, emonth, true);
        tvStartTime.setText(DateUtils.formatDate(calendarStart.getTime(), "yyyy年MM月dd"));
        tvEndTime.setText(DateUtils.formatDate(calendarEnd.getTime(), "yyyy年MM月dd"));
        mCalendarEnd = calendarEnd;
        mCalendarStart = calendarStart;
    }
    /**
     * These hold the picked limits; after a pick the start sits at 00:00:00.000 and the end at
     * 23:59:59.999 of their days, so a limit covers its whole day.
     */
    private Calendar mCalendarStart;
    private Calendar mCalendarEnd;
    private void resetStartTimeData() {
        tvStartTime.setText(DateUtils.formatDate(mCalendarStart.getTime(), "yyyy年MM月dd"));
        selectRefresh();
    }
    private void resetEndTimeData() {
        tvEndTime.setText(DateUtils.formatDate(mCalendarEnd.getTime(), "yyyy年MM月dd"));
        selectRefresh();
    }

    @Override
    public void onDateSelect(DateSelectorView.DateItem dateItem) {
        // Month-mode view: the month's range is clipped to the picked dates before any query.
        mYear = dateItem.year;
        mMonth = dateItem.month;

        Pair<Long, Long> timeRangePair = DateUtils.getMonthRange(mYear, mMonth);
        timeRangePair = getTimeRangePair(timeRangePair);
        List<CategoryData> incomes = BillRepository.getInstance().getCategoryDataForCurrentBook(timeRangePair.first, timeRangePair.second);
        mIncomeBarView.setData(incomes);

        if (CollectionUtils.isEmpty(incomes)) {
            mAnalysisDataView.setLeftData("", "");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("本月没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
            return;
        }
        mNoDataView.setVisibility(View.GONE);

        // 总收入
        int days = DateUtils.daysBetween(timeRangePair.first, timeRangePair.second);
        double income = BillRepository.getInstance().sumCurrentBook(timeRangePair.first, timeRangePair.second);
        mAnalysisDataView.setLeftData("月收入", income);

        // 日均收入
        mAnalysisDataView.setMiddleData("日均收入", income / days);

        // 对比上月
        Pair<Integer, Integer> lastYearMonth = DateUtils.getPreviousYearMonth(mYear, mMonth - 1);
        Pair<Long, Long> lastMonthRange = DateUtils.getMonthRange(lastYearMonth.first, lastYearMonth.second + 1);
        double lastIncome = BillRepository.getInstance().sumCurrentBook(lastMonthRange.first, lastMonthRange.second);
        mAnalysisDataView.setRightData("对比上月", CommonUtils.buildColoredChange(income - lastIncome, "元"));

        // BarChart
        long bookId = BookManager.getInstance().getCurrentBookId();
        // The bar data is looked up by book, year and month rather than by the clipped range,
        // while the adapter still receives the clipped bounds; the last adapter argument is 0
        // here, 1 for all time and 2 for a year.
        List<CategoryData> incomeBarChart = BillRepository.getInstance().getCategoryDataList(bookId, mYear, mMonth);
        mBarChartAdapter.replaceDataAndNotify(incomeBarChart, timeRangePair.first, timeRangePair.second, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the selection until after onResume returns; it restores the stored mYear
        // and mMonth, which may still be Integer.MAX_VALUE.
        mDateSelectorView.post(new Runnable() {
            @Override
            public void run() {
                mDateSelectorView.setSelection(mYear, mMonth, true);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_end_time:
                final CalendarDialog calendarDialog = new CalendarDialog(this);
                calendarDialog.setRangeSelect(true);
                calendarDialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // An end day earlier than the start is refused with a toast and the dialog
                        // stays open; an earlier time on the same day as the start is accepted.
                        if (mCalendarStart != null && mCalendarStart.after(calendar)) {
                            if (!DateUtils.isSameDay(mCalendarStart.getTimeInMillis(), calendar.getTimeInMillis())) {
                                LoadingDialogs.showToast(IncomeAnalysisActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        calendarDialog.dismiss();
                        // The Calendar handed to the listener becomes the field itself and is then
                        // moved to the last millisecond of its day.
                        mCalendarEnd = calendar;
                        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                        mCalendarEnd.set(Calendar.MINUTE, 59);
                        mCalendarEnd.set(Calendar.SECOND, 59);
                        mCalendarEnd.set(Calendar.MILLISECOND, 999);
                        resetEndTimeData();
                    }
                });
                // The dialog opens on the current end date; its end-date background is set after
                // show.
                calendarDialog.show(mCalendarEnd);
                calendarDialog.setSelectDateBg(R.drawable.bg_calendar_date_end);
                break;

            case R.id.rl_start_time:
                final CalendarDialog startDateDialog = new CalendarDialog(this);
                startDateDialog.setRangeSelect(true);
                startDateDialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // Mirrors the end-date check: a start day after the end day is refused,
                        // and the same day is allowed.
                        if (mCalendarEnd != null && calendar.after(mCalendarEnd)) {
                            if (!DateUtils.isSameDay(mCalendarEnd.getTimeInMillis(), calendar.getTimeInMillis())) {
                                LoadingDialogs.showToast(IncomeAnalysisActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        startDateDialog.dismiss();
                        mCalendarStart = calendar;
                        mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
                        mCalendarStart.set(Calendar.MINUTE, 0);
                        mCalendarStart.set(Calendar.SECOND, 0);
                        mCalendarStart.set(Calendar.MILLISECOND, 0);
                        resetStartTimeData();
                    }
                });
                startDateDialog.show(mCalendarStart);
                startDateDialog.setSelectDateBg(R.drawable.bg_calendar_date_begin);
                break;


            default:
                break;
        }
        // Runs after the switch for every click, including ids that reach the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 将时间段限制在所选的起止日期之内
    @NonNull
    public Pair<Long, Long> getTimeRangePair(Pair<Long, Long> timeRangePair) {
        // When both limits fall inside the range this branch and the else branch give the same
        // pair; the else branch narrows each side on its own.
        if (mCalendarStart.getTimeInMillis() > timeRangePair.first && mCalendarEnd.getTimeInMillis() < timeRangePair.second) {
            timeRangePair = new Pair<>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        } else {
            if (mCalendarStart.getTimeInMillis() > timeRangePair.first) {
                timeRangePair = new Pair<>(mCalendarStart.getTimeInMillis(), timeRangePair.second);
            }
            if (mCalendarEnd.getTimeInMillis() < timeRangePair.second) {
                timeRangePair = new Pair<>(timeRangePair.first, mCalendarEnd.getTimeInMillis());
            }
        }
        return timeRangePair;
    }
    /**
     * Set only by the task that selectRefresh posts and never cleared, so after any date pick the
     * all-time view uses the picked dates.
     */
    private boolean isSelectRefresh = false;

    @Override
    public void onSelectAll() {
        mYear = Integer.MAX_VALUE;
        mMonth = Integer.MAX_VALUE;
        // All-time view: the repository bounds are used unless a date pick has happened, in which
        // case the picked dates replace them wholesale rather than being clipped.
        Pair<Long, Long> timeRangePair = BillRepository.getInstance().getCurrentTimeBounds();
        if (isSelectRefresh) {
            timeRangePair = new Pair<>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        }
        Long start = timeRangePair.first;
        Long end = timeRangePair.second;
        List<CategoryData> categories = BillRepository.getInstance().getCategoryDataForCurrentBook(start, end);
        mIncomeBarView.setData(categories);
        if (CollectionUtils.isEmpty(categories)) {
            mAnalysisDataView.setLeftData("", "");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
            return;
        }
        mNoDataView.setVisibility(View.GONE);

        // 总收入
        double totalIncome = BillRepository.getInstance().sumCurrentBook(start, end);

        mAnalysisDataView.setLeftData("总收入", totalIncome);

        // 月均收入
        int month = DateUtils.monthsBetween(start, end);
        // A month count of zero or less shows a placeholder in place of the average, so the income
        // is never divided by zero.
        if (month <= 0) {
            mAnalysisDataView.setMiddleData("月均收入", "--");
        } else {
            double monthlyIncome = totalIncome / month;
            mAnalysisDataView.setMiddleData("月均收入", monthlyIncome);
        }

        // 收入最多
        Pair<Integer, Integer> max = BillRepository.getInstance().getMonthPairFor(start, end);
        mAnalysisDataView.setRightData("收入最多", String.format("%04d年%02d月", max.first, max.second));

        // 条形图
        List<CategoryData> incomeBar = BillRepository.getInstance().getCategoryDataForCurrentBook(timeRangePair.first, timeRangePair.second);
        mBarChartAdapter.replaceDataAndNotify(incomeBar, timeRangePair.first, timeRangePair.second, 1);
    }

    @Override
    public void onSelectYear(DateSelectorView.DateItem dateItem) {
        mYear = dateItem.year;
        // Year-mode view: the year's range is clipped to the picked dates, then filled the same
        // way as the all-time view.
        mMonth = Integer.MAX_VALUE;
        Pair<Long, Long> timeRangePair = DateUtils.getYearRange(mYear);
        timeRangePair = getTimeRangePair(timeRangePair);
        long start = timeRangePair.first;
        long end = timeRangePair.second;
        List<CategoryData> incomes = BillRepository.getInstance().getCategoryDataForCurrentBook(start, end);
        mIncomeBarView.setData(incomes);
        if (CollectionUtils.isEmpty(incomes)) {
            mAnalysisDataView.setLeftData("", "");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
            return;
        }
        mNoDataView.setVisibility(View.GONE);

        // 总收入
        double income = BillRepository.getInstance().sumCurrentBook(start, end);

        // 年收入
        mAnalysisDataView.setLeftData("年收入", income);

        // 月均收入
        int month = DateUtils.monthsBetween(start, end);
        if (month <= 0) {
            mAnalysisDataView.setMiddleData("月均收入", "--");
        } else {
            double monthlyIncome = income / month;
            mAnalysisDataView.setMiddleData("月均收入", monthlyIncome);
        }

        // 收入最多
        Pair<Integer, Integer> max = BillRepository.getInstance().getMonthPairFor(start, end);
        mAnalysisDataView.setRightData("收入最多", String.format("%04d年%02d月", max.first, max.second));

        // 条形图
        List<CategoryData> incomeBar = BillRepository.getInstance().getCategoryDataForCurrentBook(timeRangePair.first, timeRangePair.second);
        mBarChartAdapter.replaceDataAndNotify(incomeBar, timeRangePair.first, timeRangePair.second, 2);
    }

    public void selectRefresh() {
        // The fields are copied into final locals so the posted task reads the calendars that were
        // current when the refresh began.
        final Calendar calendarStart = mCalendarStart;
        final Calendar calendarEnd = mCalendarEnd;
        // Returns before touching the selector when the start is later than the end, leaving the
        // selector's month list as it was.
        if (calendarStart.getTimeInMillis() > calendarEnd.getTimeInMillis()) {
            return;
        }
        int syear = calendarStart.get(Calendar.YEAR);
        int smonth = calendarStart.get(Calendar.MONTH) + 1;
        int eyear = calendarEnd.get(Calendar.YEAR);
        int emonth = calendarEnd.get(Calendar.MONTH) + 1;

        // Rebuilds the selector's month list to span exactly the picked start and end months.
        mDateSelectorView.edit().populate(syear, smonth, eyear, emonth, true);
        mDateSelectorView.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set inside the posted task before the end month is selected, so that
                // selection and every later all-time view use the picked range.
                isSelectRefresh = true;
                mDateSelectorView.setSelection(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
            }
        });
    }
}
