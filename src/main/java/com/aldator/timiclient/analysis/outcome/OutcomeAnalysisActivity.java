/*
 * Drives a spending-analysis screen from a selected period, held as mYear/mMonth
 * (Integer.MAX_VALUE means no month or no year) plus a custom start/end Calendar pair, and turns
 * it into a millisecond range. Date-selector callbacks and calendar-dialog picks update that state
 * and call refresh. refresh queries BillRepository for category data, toggles the no-data layout,
 * and asks OutcomeAnalysisPresenter to fill the summary, pie and bar chart. The presenter is built
 * with this activity, whose public update and set methods redraw the views. onCreate binds the
 * header and seeds the calendars before anything else; refresh first runs from onStart, and
 * presenter observers are registered only between onStart and onStop.
 */
package com.aldator.timiclient.analysis.outcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.adapter.BarChartAdapter;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.common.view.DateSelectorView;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.ui.view.OnPieChartItemSelectedLinstener;
import com.aldator.timiclient.ui.view.PieChartView;
import com.aldator.timiclient.ui.view.TitleView;

import app.analysis.outcome.OutcomeAnalysisPresenter;
import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.content.BillRepository;

import java.util.Calendar;
import java.util.List;

/**
 * Serves as listener for pie item selection, the date selector's month, year and all choices, and
 * taps on the two date rows.
 */
public class OutcomeAnalysisActivity extends BaseActivity implements OnPieChartItemSelectedLinstener, DateSelectorView.OnListener,View.OnClickListener {

    @BindView(R.id.adv)
    public AnalysisDataView mAnalysisDataView;
    @BindView(R.id.tv_pie_chart_title)
    public TextView mPieChartTitle;
    @BindView(R.id.tv_pie_chart_sum)
    public TextView mPieChartSum;
    @BindView(R.id.v_pie_line)
    public View mPieLine;
    @BindView(R.id.view_pie_chart)
    public PieChartView mPieChartView;
    @BindView(R.id.ib_detail)
    public ImageButton mPieIcon;
    @BindView(R.id.tv_pie_percent)
    public TextView mPiePercent;
    @BindView(R.id.fl_pie_chart_rotate_left)
    public ViewGroup mPieChartRotatorLeft;
    @BindView(R.id.fl_pie_chart_rotate_right)
    public ViewGroup mPieChartRotatorRight;

    private BarChartAdapter mBarChartAdapter;
    private Pair<Long, Long> currentTimeRange;
    /**
     * Month is 1-based (Calendar.MONTH + 1). Integer.MAX_VALUE in either field marks the all-time
     * or whole-year modes tested by isAll, isYear and isMonth.
     */
    private int mYear;
    private int mMonth;
    private TitleView mTitleView;
    private DateSelectorView mDateSelectView;
    private ViewGroup mNoDataLayout;
    private TextView mNoDataDescTv;
    private OutcomeAnalysisPresenter mPresenter;
    private ListView mListView;
    /**
     * Set in onCreate to the repository's current bounds; the getter only falls back when it is
     * still null.
     */
    private Pair<Long, Long> allTimeRange;
    /**
     * 0 for month, 1 for all time, 2 for year; handed to the bar chart adapter as its granularity.
     */
    private int mSelectType;
    public TextView tvStartTime,tvEndTime;
    public RelativeLayout rlStartTime,rlEndTime;
    /**
     * The end is moved to 23:59:59.999 and the start to midnight when picked in the dialog. Before
     * any pick, both hold the repository bounds or the current time.
     */
    private Calendar mCalendarEnd;
    private Calendar mCalendarStart;
    /**
     * Once set by selectRefresh, the non-month paths use the custom calendars instead of the
     * repository bounds; nothing in this class sets it back to false.
     */
    private boolean isSelectRefresh = false;

    /**
     * Shows the new end date on its label, then rebuilds the selector around the custom range.
     */
    private void resetEndTimeData() {
        String endTimeStr =  DateUtils.formatDate(mCalendarEnd.getTime(), "yyyy年MM月dd");
        tvEndTime.setText(endTimeStr);
        selectRefresh();
    }

    /**
     * Same as resetEndTimeData, for the start label.
     */
    private void resetStartTimeData() {
        String endStartTimeStr =  DateUtils.formatDate(mCalendarStart.getTime(), "yyyy年MM月dd");
        tvStartTime.setText(endStartTimeStr);
        selectRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Passes no extras; the screen derives its whole state from BillRepository in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OutcomeAnalysisActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lazily supplies a (0, 1) placeholder if onCreate has not yet assigned the repository bounds.
     */
    public Pair<Long, Long> getAllTimeRange() {
        if (allTimeRange == null) {
            allTimeRange = new Pair<>(0L, 1L);
        }
        return allTimeRange;
    }

    public int getSelectType() {
        return mSelectType;
    }

    /**
     * Clamps the given range to the custom calendars: the start is raised to mCalendarStart if
     * that is later, and the end lowered to mCalendarEnd if that is earlier. Both branches reach
     * the same result as two independent clamps. Example: a whole-year range with custom dates
     * inside it becomes exactly the custom range; if only the custom end falls inside, only the
     * end moves.
     */
    @NonNull
    public Pair<Long, Long> getTimeRangePair(Pair<Long, Long> pair) {
        if((mCalendarStart.getTimeInMillis() > pair.first) && (mCalendarEnd.getTimeInMillis() < pair.second)){
            pair = new Pair<>(mCalendarStart.getTimeInMillis(),mCalendarEnd.getTimeInMillis());
        }else {
            if(mCalendarStart.getTimeInMillis() > pair.first){
                pair = new Pair<>(mCalendarStart.getTimeInMillis(),pair.second);
            }
            if(mCalendarEnd.getTimeInMillis() < pair.second){
                pair = new Pair<>(pair.first,mCalendarEnd.getTimeInMillis());
            }
        }
        return pair;
    }


    /**
     * The end is one millisecond before the same instant a year after CleanerCalendar's start, so
     * the pair is inclusive on both ends, matching the ranges built in refresh.
     */
    public Pair<Long, Long> getYear(int year){
        long start= CleanerCalendar.getYear(year).getTimeInMillis();
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTimeInMillis(start);
        nextYear.add(Calendar.YEAR, 1);
        long end = nextYear.getTimeInMillis()-1;
        return Pair.create(start, end);
    }

    /**
     * All-time mode needs both fields at the sentinel.
     */
    public boolean isAll(){

        return mYear == Integer.MAX_VALUE && mMonth == Integer.MAX_VALUE;
    }


    public boolean isMonth(){
        return  mYear != Integer.MAX_VALUE && mMonth != Integer.MAX_VALUE;
    }

    /**
     * Year mode is a real year with the month at the sentinel.
     */
    public boolean isYear(){
        return  !isAll() && mMonth == Integer.MAX_VALUE;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_start_time:
                final CalendarDialog dialog = new CalendarDialog(this);
                dialog.setRangeSelect(true);
                dialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar date) {
                        // A start later than the end is refused with a toast unless both fall on
                        // the same day. Returning early leaves the dialog open for another pick.
                        if (mCalendarEnd != null) {
                            if (date.after(mCalendarEnd) && !DateUtils.isSameDay(mCalendarEnd.getTimeInMillis(), date.getTimeInMillis())) {
                                LoadingDialogs.showToast(OutcomeAnalysisActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        dialog.dismiss();
                        // Keeps the dialog's Calendar object itself and truncates it to the first
                        // millisecond of the day.
                        mCalendarStart = date;
                        mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
                        mCalendarStart.set(Calendar.MINUTE, 0);
                        mCalendarStart.set(Calendar.SECOND, 0);
                        mCalendarStart.set(Calendar.MILLISECOND, 0);
                        resetStartTimeData();
                    }
                });
                dialog.show(mCalendarStart);
                dialog.setSelectDateBg(R.drawable.bg_calendar_date_begin);
                break;
            case R.id.rl_end_time:
                final CalendarDialog endDateDialog = new CalendarDialog(this);
                endDateDialog.setRangeSelect(true);
                endDateDialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar date) {
                        // Mirror of the start check: an end before the start is refused unless it
                        // is the same day.
                        if (mCalendarStart != null) {
                            if (mCalendarStart.after(date) && !DateUtils.isSameDay(mCalendarStart.getTimeInMillis(), date.getTimeInMillis())) {
                                LoadingDialogs.showToast(OutcomeAnalysisActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        endDateDialog.dismiss();
                        // Extends the picked day to its last millisecond, so a same-day range
                        // still covers the whole day.
                        mCalendarEnd = date;
                        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                        mCalendarEnd.set(Calendar.MINUTE, 59);
                        mCalendarEnd.set(Calendar.SECOND, 59);
                        mCalendarEnd.set(Calendar.MILLISECOND, 999);
                        resetEndTimeData();
                    }
                });
                endDateDialog.show(mCalendarEnd);
                endDateDialog.setSelectDateBg(R.drawable.bg_calendar_date_end);
                break;
            default:
                break;
        }
        // Records every click, including ids that fall to the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outcome_analysis);
        mTitleView = ButterKnife.findById(this, R.id.view_title);
        mDateSelectView = ButterKnife.findById(this, R.id.dsv);
        mNoDataLayout = ButterKnife.findById(this, R.id.ll_no_data);
        mNoDataDescTv = ButterKnife.findById(this, R.id.tv_no_data_desc);
        mListView = ButterKnife.findById(this, R.id.lv);
        tvStartTime = ButterKnife.findById(this,R.id.tv_start_time);
        tvEndTime =ButterKnife.findById(this,R.id.tv_end_time);
        rlStartTime =ButterKnife.findById(this,R.id.rl_start_time);
        rlEndTime =ButterKnife.findById(this,R.id.rl_end_time);

        rlEndTime.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);

        // The header is inflated without a parent and bound separately, because the pie views and
        // rotator buttons used below belong to it.
        View piechart = LayoutInflater.from(this).inflate(R.layout.view_outcome_analysis_header, null, false);
        ButterKnife.bind(this, piechart);
        mPresenter = new OutcomeAnalysisPresenter(this);
        mDateSelectView.setListener(this);

        mPieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Month mode delegates by year and month. Other modes rebuild the same range as
                // the non-month branch of refresh, so the detail covers what the chart shows.
                if (isMonth()){
                    mPresenter.openDetailForMonth(mYear, mMonth);
                }else {
                    Pair<Long, Long> detailRange = BillRepository.getInstance().getCurrentTimeBounds();
                    if (isSelectRefresh) {
                        detailRange = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(),mCalendarEnd.getTimeInMillis());
                    }
                    if (isYear()) {
                        detailRange = getYear(mYear);
                        detailRange = getTimeRangePair(detailRange);
                    }
                    mPresenter.openDetailForRange(detailRange);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPieChartView.setOnItemSelectedListener(this);
        mPieChartRotatorLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPresenter.previousPieItem();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPieChartRotatorRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPresenter.nextPieItem();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The header is added before setAdapter, so the pie sits above the bar rows.
        mListView.addHeaderView(piechart);
        mBarChartAdapter = new BarChartAdapter(this);
        mListView.setAdapter(mBarChartAdapter);
        // No automatic empty view: refresh shows or hides mNoDataLayout itself.
        mListView.setEmptyView(null);

        Calendar calendarend = Calendar.getInstance();
        Calendar calendarstart = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        allTimeRange = BillRepository.getInstance().getCurrentTimeBounds();
        // A non-zero start means the repository has bills. The initial month is then the one
        // holding the latest bound; otherwise it is the current month, and both calendars stay at
        // the current time.
        if (allTimeRange.first != 0){
            calendarend.setTimeInMillis(allTimeRange.second);
            calendarstart.setTimeInMillis(allTimeRange.first);
            mYear = calendarend.get(Calendar.YEAR);
            mMonth = calendarend.get(Calendar.MONTH) + 1;
        }else {
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
        }

        tvStartTime.setText(DateUtils.formatDate(calendarstart.getTime(), "yyyy年MM月dd"));
        tvEndTime.setText(DateUtils.formatDate(calendarend.getTime(), "yyyy年MM月dd"));
        mCalendarEnd = calendarend;
        mCalendarStart = calendarstart;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Months are 1-based; the trailing true is passed straight to populate.
     */
    public void resetTimeRange(int startYear, int startMonth, int endYear, int endMonth) {
        mDateSelectView.edit().populate(startYear, startMonth, endYear, endMonth, true);
    }

    public void setCurrentTimeAll(boolean animate) {
        mDateSelectView.setSelectionAll(animate);
    }

    public void setCurrentTimeMonth(int year, int month, boolean animate) {
        mDateSelectView.setSelection(year, month, animate);
    }

    /**
     * Fills the three label/value slots of the summary view, left to right.
     */
    public void setTitle(CharSequence leftTitle, CharSequence leftValue, CharSequence middleTitle, CharSequence middleValue, CharSequence rightTitle, CharSequence rightValue) {
        mAnalysisDataView.setLeftData(leftTitle, leftValue);
        mAnalysisDataView.setMiddleData(middleTitle, middleValue);
        mAnalysisDataView.setRightData(rightTitle, rightValue);
    }

    /**
     * A null list clears the chart with empty arrays. Otherwise each category gives a slice sized
     * by num and coloured by its int as a hex string, e.g. 0xFFFF0000 becomes "#ffff0000". The
     * first slice is then shown.
     */
    public void updatePieChart(List<CategoryData> data) {
        if (data == null) {
            mPieChartView.setItemsSizes(new float[0]);
            mPieChartView.setItemsColors(new String[0]);
        } else {
            float[] sizes = new float[data.size()];
            String[] colors = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                CategoryData cate = data.get(i);
                sizes[i] = (float) cate.num;
                colors[i] = String.format("#%x", cate.color);
            }
            mPieChartView.setItemsSizes(sizes);
            mPieChartView.setItemsColors(colors);
            mPieChartView.setShowItem(0, true, true);
        }
    }

    /**
     * Requests are dropped while a rotation is running, so rapid taps cannot queue overlapping
     * animations.
     */
    public void rotatePie(int item) {
        if (!mPieChartView.isRotating()) {
            mPieChartView.setShowItem(item, mPieChartView.isAnimEnabled(), true);
        }
    }

    public void updatePieItem(CategoryData data, double percent) {
        mPieChartTitle.setText(data.title);
        // The sum keeps two decimals. The percent is rounded to a whole number, so 37.6 shows as
        // "38%".
        mPieChartSum.setText(String.format("%.2f", data.num));
        mPieLine.setBackgroundColor(data.color);
        mPieIcon.setBackgroundResource(data.icoResId);
        mPiePercent.setText(String.format("%.0f%%", percent));
    }

    /**
     * Shows the placeholder outcome category at 0% when there is nothing to select.
     */
    public void updatePieItemEmpty() {
        updatePieItem(CategoryData.Builder.buildOutcomeCate(this), 0);
    }

    /**
     * Bar granularity comes from mSelectType, not from the isDay argument.
     */
    public void updateBarChart(List<CategoryData> cdatas, long start, long end, boolean isDay) {
        mBarChartAdapter.replaceDataAndNotify(cdatas, start, end, mSelectType);
    }

    public void refresh() {
        refresh(true);
    }

    /**
     * isRefresh false, used by the selector callbacks, leaves the presenter's stored range alone;
     * the show calls below still get the range computed here.
     */
    public void refresh(boolean isRefresh){
        Calendar calendarStart;
        Calendar calendarEnd;
        if (isMonth()) {
            calendarStart = Calendar.getInstance();
            calendarEnd = Calendar.getInstance();
            if (isRefresh) {
                mPresenter.setMonthRange(mYear, mMonth);
            }
            // TimeRange.getMonth's end is pulled back by 1 ms to make it inclusive, then clamped
            // to the custom calendars. The clamped pair only decides the no-data check; the
            // presenter draws from year and month.
            Pair<Long, Long> pair = TimeRange.getMonth(mYear, mMonth);
            pair = new Pair<>(pair.first, pair.second - 1);
            pair = getTimeRangePair(pair);
            List<CategoryData> data = BillRepository.getInstance().getCategoryDataByRange(pair.first, pair.second);
            if (CollectionUtils.isEmpty(data)) {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataDescTv.setText("本月没有记录");
            } else {
                mNoDataLayout.setVisibility(View.GONE);
                mPresenter.showMonthSummary(mYear, mMonth);
                mPresenter.showPieForMonth(mYear, mMonth);
                mPresenter.showBarChartForMonth(mYear, mMonth);
            }
        } else {

            // The base range is the repository's bounds, replaced by the custom calendars after a
            // dialog pick. In year mode the whole year is used instead and clamped to the custom
            // calendars.
            Pair<Long, Long> pair = BillRepository.getInstance().getCurrentTimeBounds();
            if (isSelectRefresh) {
                pair = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(),mCalendarEnd.getTimeInMillis());
            }
            if (isYear()) {
                pair = getYear(mYear);
                pair = getTimeRangePair(pair);
            }

            if (isRefresh) {
                mPresenter.setAllTimeRange(pair);
            }
            List<CategoryData> data = BillRepository.getInstance().getCategoryDataByRange(pair.first, pair.second);
            if (CollectionUtils.isEmpty(data)) {
                mNoDataDescTv.setText("没有记录");
                mNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
                mPresenter.showSummary(pair);
                mPresenter.showPieRange(pair);
                mPresenter.showBarChart(pair);
            }
        }
    }

    /**
     * Month choice: type 0, with the stored presenter range left unchanged.
     */
    @Override
    public void onDateSelect(DateSelectorView.DateItem item) {
        mYear = item.year;
        mMonth = item.month;
        mSelectType = 0;
        refresh(false);
    }

    /**
     * All time: both fields take the sentinel, type 1.
     */
    @Override
    public void onSelectAll() {
        mYear = Integer.MAX_VALUE;
        mMonth = Integer.MAX_VALUE;
        mSelectType = 1;
        refresh(false);
    }

    /**
     * Year choice: month takes the sentinel, type 2.
     */
    @Override
    public void onSelectYear(DateSelectorView.DateItem item) {
        mYear = item.year;
        mMonth = Integer.MAX_VALUE;
        mSelectType = 2;
        refresh(false);
    }

    @Override
    public void onPieChartItemSelected(PieChartView v, int position, String label, float size, float percent, boolean clicked, float degree) {
        // Only the slice position is forwarded; the presenter decides what to show for it.
        mPresenter.selectPieItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the selector is attached before the current year and month are reselected on
        // every resume.
        mDateSelectView.post(new Runnable() {
            @Override
            public void run() {
                mDateSelectView.setSelection(mYear, mMonth, true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers are registered on every start, paired with the unregister in onStop.
        mPresenter.registerObservers();
        // Only the first start runs a full refresh; later starts just re-register observers.
        if (isFirst) {
            isFirst = false;
            refresh();
        }

    }

    private boolean isFirst = true;

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.unregisterObservers();
    }


    /**
     * Does nothing while start is after end. Otherwise repopulates the selector with the months
     * from the custom start to the custom end, both converted to 1-based.
     */
    public void selectRefresh() {
        final Calendar calendarStart = mCalendarStart;
        final Calendar calendarEnd = mCalendarEnd;
        if (calendarStart.getTimeInMillis() > calendarEnd.getTimeInMillis()) {
            return;
        }
        mDateSelectView.edit().populate(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
        // Posted so the repopulated selector is in place first. The flag is set just before the
        // end month is selected, so the custom range is used from that point on.
        mDateSelectView.post(new Runnable() {
            @Override
            public void run() {
                isSelectRefresh = true;
                mDateSelectView.setSelection(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
            }
        });
    }
}
