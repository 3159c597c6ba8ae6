/*
 * Shows an income and expense analysis for a date range that the user picks with two calendar
 * dialogs, stored in mCalendarStart and mCalendarEnd. refresh runs from onStart and whenever an
 * observed content change arrives; it seeds both dates from the repository's time bounds, fills
 * the DateSelectorView with the months between them and selects a month. The selector reports
 * month, year and all-time picks through onDateSelect, onSelectYear and onSelectAll. Each clips
 * its span to the chosen dates, asks BillRepository for totals and per-day or per-month triplets,
 * fills BrokenLineView and AnalysisDataView, and ends with setStatus. In the all-time and year
 * views, onLeft and onRight slide a twelve-month window over mDataListForAll.
 */
package com.aldator.timiclient.analysis.xcome;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.collection.Triple;
import com.lanbelio.datetime.ChainCalendar;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.common.view.DateSelectorView;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.BrokenLineView;
import com.aldator.timiclient.ui.XcomeBar;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.ui.view.TitleView;
import com.aldator.timiclient.utils.CommonUtils;
import com.aldator.timiclient.utils.UserGuideUtils;

import app.content.ContentNotifier;
import app.content.BillRepository;
import app.common.DateUtils;
import app.common.LoadingDialogs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XcomeAnalysisActivity extends BaseActivity implements DateSelectorView.OnListener, BrokenLineView.OnEventListener,View.OnClickListener{
    @BindView(R.id.dsv)
    public DateSelectorView mDateSelectView;
    @BindView(R.id.blv_broken_line)
    public BrokenLineView mBrokenLine;
    @BindView(R.id.adv)
    public AnalysisDataView mAnalysisDataView;
    @BindView(R.id.bar_xcome)
    public XcomeBar mXcomeBar;
    @BindView(R.id.tv_status_title)
    public TextView mStatusTitle;
    @BindView(R.id.tv_status_content)
    public TextView mStatusContent;
    @BindView(R.id.view_title)
    public TitleView mTitleView;
    @BindView(R.id.rl_start_time)
    public RelativeLayout rlStartTime;
    @BindView(R.id.tv_start_time)
    public TextView tvStartTime;
    @BindView(R.id.rl_end_time)
    public RelativeLayout rlEndTime;
    @BindView(R.id.tv_end_time)
    public TextView tvEndTime;

    /**
     * Inclusive upper bound of the analysed range. It stays null until refresh runs in onStart.
     * onSelectYear dereferences it without a null check, so it needs refresh to have run first;
     * the end dialog pins it to 23:59:59.999.
     */
    private Calendar mCalendarEnd;
    /**
     * Inclusive lower bound of the analysed range, set by refresh and by the start dialog, which
     * clears it to midnight.
     */
    private Calendar mCalendarStart;
    /**
     * Monthly chart points for the all-time and year views, one per triplet from getTriplets. When
     * fewer than 12 exist, empty points pad it to 12 so the chart always has twelve slots.
     */
    private List<BrokenLineView.DataPoint>   mDataListForAll = new ArrayList<>();
    /**
     * Index of the first of the twelve visible points in mDataListForAll. It starts at -1 and is
     * set to size - 12 only when the list holds more than 12 points; shiftBrokenDataForAll moves
     * it.
     */
    private int                              mDataPosForAll = -1;
    /**
     * False until the first posted selection in refresh, which selects the end month. Later
     * refreshes re-apply whatever the selector already shows.
     */
    private boolean                          mInitDate = false;
    private boolean                          isSelectRefresh=false;
    /**
     * Each of the three observers re-runs refresh on any change. The Handler is built during field
     * initialisation, so onChange is delivered on the looper of the thread that constructs the
     * activity.
     */
    private ContentObserver mUserContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };
    private ContentObserver mBookContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };
    private ContentObserver mItemContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };


    /**
     * Shows the new end date in the yyyy年MM月dd pattern and then rebuilds the selector from the
     * edited range.
     */
    private void resetEndTimeData(){
        tvEndTime.setText(DateUtils.formatDate(mCalendarEnd.getTime(), "yyyy年MM月dd"));
        selectRefresh();
    }

    /**
     * Counterpart of resetEndTimeData for the start date.
     */
    private void resetStartTimeData(){
        tvStartTime.setText(DateUtils.formatDate(mCalendarStart.getTime(), "yyyy年MM月dd"));
        selectRefresh();
    }

    /**
     * Turns totals into a savings rate: (income - outcome) * 100 / income, with a zero income
     * replaced by 1 so the division cannot be by zero. The rate is clamped at 0 and rounded.
     * Example: income 5000, outcome 3200 gives 1800 * 100 / 5000 = 36, which falls in the 35–39
     * band and shows "稍低" with a 40% target. Income 0 and outcome 100 gives -10000, which clamps
     * to 0.
     */
    private void setStatus(double income, double outcome) {
        double rate = ((income - outcome) * 100.0 / (income == 0.0 ? 1 : income));
        rate = Math.max(rate, 0);
        rate = Math.rint(rate);

        // The doubled %% prints a literal percent sign after the integer rate.
        mXcomeBar.setTopTip(String.format("你的结余率为%d%%", (int) rate));
        // Draws the rate on a 0–100 scale.
        mXcomeBar.set(0, (int) rate, 100);
        // The bottom-tip target is 30 below 30 and 35 from 30 to 34. From 35 upward it simply
        // repeats the current rate.
        if ((int) rate < 30) {
            mXcomeBar.setBottomTip("建议保持结余率在30%以上");
        } else if (30 <= (int) rate && (int) rate < 35) {
            mXcomeBar.setBottomTip("建议保持结余率在35%以上");
        } else {
            mXcomeBar.setBottomTip(String.format("建议保持结余率在%d%%以上", (int) rate));
        }

        // Verdict bands on the integer rate: below 30, 30–34, 35–39, and 40 or more.
        if (((int) rate) < 30) {
            mStatusTitle.setText("过低");
            mStatusContent.setText("结余率过低，请将结余率提高到30%。过低的结余率主要是由于收入过低或者支出过高造成的，适当开源节流可以提高结余率哦！");

        }
        else if (30 <= (int) rate && (int) rate < 35) {
            mStatusTitle.setText("偏低");
            // Shows 35% of income as an amount. For income 5000 this is formatChange(1750),
            // suffixed with 元.
            mStatusContent.setText(String.format("结余率偏低，请将结余率提高到35%%（%s）。偏低的结余率可能是由于收入偏低或者支出偏高造成的，适当开源可以提高结余率哦！", CommonUtils.formatChange(income * 0.35, null, "元")));
        }
        else if (35 <= (int) rate && (int) rate < 40) {
            mStatusTitle.setText("稍低");
            // Shows 40% of income as an amount. For income 5000 this is 2000.
            mStatusContent.setText(String.format("结余率稍低，请将结余率提高到40%%（%s）。保持一个更加健康的结余状况，可以帮助你更好的实现财务目标哦！", CommonUtils.formatChange(income * 0.4, null, "元")));
        }
        else {
            mStatusTitle.setText("健康");
            mStatusContent.setText("结余率健康，当前财务状况良好，继续保持哦^_^");
        }
    }

    /**
     * Slides the twelve-point window by step (-1 or +1), keeping the start index between 0 and the
     * last list index via MathUtils.between. The title comes from the months of the window's first
     * and last points. Each arrow is enabled only while data remains beyond that edge.
     */
    private void shiftBrokenDataForAll(int step) {
        mDataPosForAll = MathUtils.between(0, mDataPosForAll + step, mDataListForAll.size() - 1);
        List<BrokenLineView.DataPoint> data = mDataListForAll.subList(mDataPosForAll, mDataPosForAll + 12);
        Calendar first = CleanerCalendar.getMonth(data.get(0).time);
        Calendar second = CleanerCalendar.getMonth(data.get(data.size() - 1).time);
        mBrokenLine.setData4Whole(data, String.format("%d年%d月 ～ %d年%d月", first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, second.get(Calendar.YEAR), second.get(Calendar.MONTH) + 1));
        mBrokenLine.setLeftEnable(mDataPosForAll > 0);
        mBrokenLine.setRightEnable(mDataPosForAll + 12 < mDataListForAll.size());
        // The cursor moves opposite to the step so it keeps pointing at the same month as the
        // window slides. Example: cursor 5 with step +1 becomes 4. It is clamped to the chart's
        // current data.
        int currPos = MathUtils.between(0, mBrokenLine.getCurrPos() - step, mBrokenLine.getData().size() - 1);
        mBrokenLine.setCurrPos(currPos);
    }

    /**
     * Launches this screen from any Context.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, XcomeAnalysisActivity.class));
    }

    /**
     * Returns the year as an inclusive millisecond range. It starts at the instant
     * CleanerCalendar.getYear gives and ends 1 ms before that instant one year later.
     */
    public Pair<Long, Long> getYear(int year){
        Calendar yearCalendar = CleanerCalendar.getYear(year);
        long start = yearCalendar.getTimeInMillis();
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTimeInMillis(start);
        nextYear.add(Calendar.YEAR, 1);
        long end = nextYear.getTimeInMillis()-1;
        return new Pair<Long, Long>(start,end);
    }

    /**
     * Opens a range-mode CalendarDialog for the start or end date. A pick is rejected with a toast
     * only when it crosses the other bound on a different calendar day; picking the same day as
     * the other bound is accepted. Every click is then reported to SensorsData.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rl_start_time:
                final CalendarDialog dialogStart = new CalendarDialog(XcomeAnalysisActivity.this);
                dialogStart.setRangeSelect(true);
                dialogStart.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // A start later than the end is still allowed on the same day, because the
                        // start is about to be cleared to midnight anyway.
                        if(mCalendarEnd!=null && calendar.after(mCalendarEnd)&&(!DateUtils.isSameDate(mCalendarEnd.getTimeInMillis(),calendar.getTimeInMillis()))){
                            LoadingDialogs.showToast(XcomeAnalysisActivity.this,"开始日期不得晚于结束日期");
                        }else{
                            dialogStart.dismiss();
                            mCalendarStart = calendar;
                            // Clearing to midnight makes the range include the whole first day.
                            mCalendarStart.set(Calendar.HOUR_OF_DAY,0);
                            mCalendarStart.set(Calendar.MINUTE,0);
                            mCalendarStart.set(Calendar.SECOND,0);
                            mCalendarStart.set(Calendar.MILLISECOND,0);
                            resetStartTimeData();
                        }

                    }
                });
                // Opens preselected on the current start. The begin-style highlight is applied
                // after show.
                dialogStart.show(mCalendarStart);
                dialogStart.setSelectDateBg(R.drawable.bg_calendar_date_begin);
                break;
            case R.id.rl_end_time:
                final CalendarDialog dialogEnd = new CalendarDialog(XcomeAnalysisActivity.this);
                dialogEnd.setRangeSelect(true);
                dialogEnd.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // Mirror check for the end picker: reject only when the current start lies
                        // after the picked day and is on another day.
                        if(mCalendarStart!=null && mCalendarStart.after(calendar)&&(!DateUtils.isSameDate(mCalendarStart.getTimeInMillis(),calendar.getTimeInMillis()))) {
                            LoadingDialogs.showToast(XcomeAnalysisActivity.this, "开始日期不得晚于结束日期");
                        }else{
                            dialogEnd.dismiss();
                            mCalendarEnd = calendar;
                            // Pinning to the day's last millisecond makes the range include the
                            // whole last day.
                            mCalendarEnd.set(Calendar.HOUR_OF_DAY,23);
                            mCalendarEnd.set(Calendar.MINUTE,59);
                            mCalendarEnd.set(Calendar.SECOND,59);
                            mCalendarEnd.set(Calendar.MILLISECOND,999);
                            resetEndTimeData();
                        }

                    }
                });
                dialogEnd.show(mCalendarEnd);
                dialogEnd.setSelectDateBg(R.drawable.bg_calendar_date_end);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Binds views, registers this activity as listener for the selector, the chart and both date
     * rows, and overlays a guide on the chart. Data loading happens later, in onStart through
     * refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcome_analysis);
        ButterKnife.bind(this);
        mDateSelectView.setListener(this);
        mBrokenLine.setOnEventListener(this);

        rlEndTime.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);

        List<UserGuideUtils.GuideItem> items = new ArrayList<>();
        items.add(new UserGuideUtils.GuideItem(UserGuideUtils.GuideContent.CLICK_TO_SHOW_XCOME_DETAIL, mBrokenLine));
        UserGuideUtils.addGuideViews(this, (ViewGroup) getWindow().getDecorView(), items);
    }

    /**
     * Month view. It starts from the selected month's bounds and from getDailyIncomeExpense. The
     * slicing below treats entry i as day i + 1 of that month. If a chosen date falls inside the
     * month, both the list and the range are trimmed to it.
     */
    @Override
    public void onDateSelect(DateSelectorView.DateItem date)
    {
        //选择日期时调用
        Pair<Long, Long> millisecond = TimeRange.getMonth(date.year, date.month);
        List<BrokenLineView.DataPoint> brokenDataList = new ArrayList<>();
        List<Triple<Long, Double, Double>> triList = BillRepository.getInstance().getDailyIncomeExpense(date.year, date.month);
        Calendar lastDay = Calendar.getInstance();
        //通过开始结束时间获取账单进行时间筛选
        try{
            // Both chosen dates fall strictly inside the month, so the list keeps only days start
            // through end inclusive. Example: the 5th to the 20th gives subList(4, 20), which is
            // 16 days.
            if((mCalendarStart.getTimeInMillis()>millisecond.first)&&(mCalendarEnd.getTimeInMillis()<millisecond.second)){
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(mCalendarStart.getTimeInMillis());
                lastDay.setTimeInMillis(mCalendarEnd.getTimeInMillis());
                triList = triList.subList(startCalendar.get(Calendar.DAY_OF_MONTH)-1,lastDay.get(Calendar.DAY_OF_MONTH));
                millisecond = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
            }else if((mCalendarStart.getTimeInMillis()>millisecond.first)||(mCalendarEnd.getTimeInMillis()<millisecond.second)){
                if (mCalendarStart.getTimeInMillis() > millisecond.first) {
                    millisecond = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), millisecond.second);
                    lastDay.setTimeInMillis(mCalendarStart.getTimeInMillis());
                    triList = triList.subList(lastDay.get(Calendar.DAY_OF_MONTH) - 1, triList.size());
                }
                if (mCalendarEnd.getTimeInMillis() < millisecond.second) {
                    millisecond = new Pair<Long, Long>(millisecond.first, mCalendarEnd.getTimeInMillis());
                    lastDay.setTimeInMillis(mCalendarEnd.getTimeInMillis());
                    triList = triList.subList(0, lastDay.get(Calendar.DAY_OF_MONTH));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        int maxPos = 0;
        for (int i = 0; i < triList.size(); ++i) {
            Triple<Long, Double, Double> tri = triList.get(i);
            BrokenLineView.DataPoint data = new BrokenLineView.DataPoint();
            data.income = tri.second;
            data.outcome = tri.third;
            // Snaps each point to the start of its day via CleanerCalendar.getDay.
            data.time = CleanerCalendar.getDay(tri.first).getTimeInMillis();
            brokenDataList.add(data);
        }
        // Index of the last real day, used for the cursor.
        maxPos = triList.size() - 1;
        // Pads to 31 points so every month fills the same number of slots. Example: 16 real days
        // plus 15 empty points.
        for (int i = triList.size(); i < 31; ++i) {
            brokenDataList.add(BrokenLineView.DataPoint.createEmpty());
        }
        mBrokenLine.setData4Month(brokenDataList);
        // The cursor moves to the last real point only when that point's time is nonzero.
        if (brokenDataList.get(maxPos).time != 0) {
            mBrokenLine.setCurrPos(maxPos);
        }
        mBrokenLine.setBoardDateDayMode();

        //通过开始结束时间获取账单进行金额计算
        double lastMonthOutput = BillRepository.getInstance().getExpenseTotal(millisecond.first, millisecond.second);
        double lastMonthIncome = BillRepository.getInstance().sumCurrentBook(millisecond.first, millisecond.second);
        mAnalysisDataView.setLeftData("月支出", CommonUtils.formatChange(lastMonthOutput, new String[]{"", "元"}));
        mAnalysisDataView.setMiddleData("月收入", CommonUtils.formatChange(lastMonthIncome, new String[]{"", "元"}));
        mAnalysisDataView.setRightData("结余", CommonUtils.formatChange(lastMonthIncome - lastMonthOutput, new String[]{"", "元"}));
        setStatus(lastMonthIncome, lastMonthOutput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeft() {
        // Moves the twelve-month window one month earlier.
        shiftBrokenDataForAll(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRight() {
        // Moves the twelve-month window one month later.
        shiftBrokenDataForAll(+1);
    }

    /**
     * All-time view. It uses the repository bounds, replaced by the chosen dates when both are
     * set, and falls back to the current month when the range is 0 to 0. Totals and monthly
     * triplets then come from that range.
     */
    @Override
    public void onSelectAll() {
        //全部调用方式
        Pair<Long, Long> millisecond = BillRepository.getInstance().getCurrentTimeBounds();
        //通过开始结束时间获取账单进行时间筛选
        if((mCalendarStart!=null)&&(mCalendarEnd!=null)) {
            millisecond = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        }
        if (millisecond.first == 0 && millisecond.second == 0) {
            millisecond = TimeRange.getMonth();
        }

        //通过开始结束时间获取账单进行金额计算
        double lastMonthOutput = BillRepository.getInstance().getExpenseTotal(millisecond.first, millisecond.second);
        double lastMonthIncome = BillRepository.getInstance().sumCurrentBook(millisecond.first, millisecond.second);
        mAnalysisDataView.setLeftData("总支出", CommonUtils.formatChange(lastMonthOutput, new String[]{"", "元"}));
        mAnalysisDataView.setMiddleData("总收入", CommonUtils.formatChange(lastMonthIncome, new String[]{"", "元"}));
        mAnalysisDataView.setRightData("结余", CommonUtils.formatChange(lastMonthIncome - lastMonthOutput, new String[]{"", "元"}));
        mBrokenLine.setBoardDateMonthMode();

        //通过开始结束时间获取账单进行时间筛选
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(millisecond.first);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(millisecond.second);

        mDataListForAll = new ArrayList<>();
        List<Triple<Long, Double, Double>> triList = BillRepository.getInstance().getTriplets(
                first.getTimeInMillis(), second.getTimeInMillis());
        for (int i = 0; i < triList.size(); ++i) {
            Triple<Long, Double, Double> tri = triList.get(i);
            BrokenLineView.DataPoint data = new BrokenLineView.DataPoint();
            data.income = tri.second;
            data.outcome = tri.third;
            data.time = CleanerCalendar.getMonth(tri.first).getTimeInMillis();
            mDataListForAll.add(data);
        }

        // With 12 points or fewer, the cursor is set before padding so it lands on the last real
        // month. The list is padded to 12, shown whole and both arrows are disabled.
        if (mDataListForAll.size() <= 12) {
            mBrokenLine.setCurrPos(mDataListForAll.size() - 1);
            for (int i = mDataListForAll.size(); i < 12; ++i) {
                mDataListForAll.add(BrokenLineView.DataPoint.createEmpty());
            }
            // The title spans from the range's start month to its end month.
            mBrokenLine.setData4Whole(mDataListForAll, String.format("%d年%d月 ～ %d年%d月", first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.YEAR), ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.MONTH) + 1));
            mBrokenLine.setLeftEnable(false);
            mBrokenLine.setRightEnable(false);
        } else {
            mDataPosForAll = mDataListForAll.size() - 12;
            List<BrokenLineView.DataPoint>  data = mDataListForAll.subList(mDataPosForAll, mDataListForAll.size());
            Calendar windowStart = CleanerCalendar.getMonth(data.get(0).time);
            mBrokenLine.setData4Whole(data, String.format("%d年%d月 ～ %d年%d月", windowStart.get(Calendar.YEAR), windowStart.get(Calendar.MONTH) + 1, ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.YEAR), ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.MONTH) + 1));
            mBrokenLine.setCurrPos(data.size() - 1);
            mBrokenLine.setLeftEnable(true);
            mBrokenLine.setRightEnable(false);
        }
        setStatus(lastMonthIncome, lastMonthOutput);
    }

    @Override
    public void onSelectYear(DateSelectorView.DateItem year) {
        BillRepository.getInstance().getCurrentTimeBounds();
        Pair<Long, Long> millisecond = getYear(year.year);

        //在开始结束时间范围内，并且选择的年为同一年
        if((mCalendarStart.getTimeInMillis()>millisecond.first)&&(mCalendarEnd.getTimeInMillis()<millisecond.second)){
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(mCalendarStart.getTimeInMillis());
            millisecond = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        }else if((mCalendarStart.getTimeInMillis()>millisecond.first)||(mCalendarEnd.getTimeInMillis()<millisecond.second)) {
            if (mCalendarStart.getTimeInMillis() > millisecond.first) {
                millisecond = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), millisecond.second);
            }
            if (mCalendarEnd.getTimeInMillis() < millisecond.second) {
                millisecond = new Pair<Long, Long>(millisecond.first, mCalendarEnd.getTimeInMillis());
            }
        }

        //通过开始结束时间获取账单进行金额计算
        if (millisecond.first == 0 && millisecond.second == 0) {
            millisecond = TimeRange.getMonth();
        }
        double lastMonthOutput = BillRepository.getInstance().getExpenseTotal(millisecond.first, millisecond.second);
        double lastMonthIncome = BillRepository.getInstance().sumCurrentBook(millisecond.first, millisecond.second);
        mAnalysisDataView.setLeftData("年支出", CommonUtils.formatChange(lastMonthOutput, new String[]{"", "元"}));
        mAnalysisDataView.setMiddleData("年收入", CommonUtils.formatChange(lastMonthIncome, new String[]{"", "元"}));
        mAnalysisDataView.setRightData("结余", CommonUtils.formatChange(lastMonthIncome - lastMonthOutput, new String[]{"", "元"}));
        mBrokenLine.setBoardDateMonthMode();

        //通过开始结束时间获取账单进行时间筛选
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(millisecond.first);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(millisecond.second);

        mDataListForAll = new ArrayList<>();
        List<Triple<Long, Double, Double>> triList = BillRepository.getInstance().getTriplets(
                first.getTimeInMillis(), second.getTimeInMillis());
        for (int i = 0; i < triList.size(); ++i) {
            Triple<Long, Double, Double> tri = triList.get(i);
            BrokenLineView.DataPoint data = new BrokenLineView.DataPoint();
            data.income = tri.second;
            data.outcome = tri.third;
            data.time = CleanerCalendar.getMonth(tri.first).getTimeInMillis();
            mDataListForAll.add(data);
        }

        // Same twelve-point windowing as in onSelectAll, applied to the clipped year's months.
        if (mDataListForAll.size() <= 12) {
            mBrokenLine.setCurrPos(mDataListForAll.size() - 1);
            for (int i = mDataListForAll.size(); i < 12; ++i) {
                mDataListForAll.add(BrokenLineView.DataPoint.createEmpty());
            }
            mBrokenLine.setData4Whole(mDataListForAll, String.format("%d年%d月 ～ %d年%d月", first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.YEAR), ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.MONTH) + 1));
            mBrokenLine.setLeftEnable(false);
            mBrokenLine.setRightEnable(false);
        } else {
            mDataPosForAll = mDataListForAll.size() - 12;
            List<BrokenLineView.DataPoint>  data = mDataListForAll.subList(mDataPosForAll, mDataListForAll.size());
            Calendar windowStart = CleanerCalendar.getMonth(data.get(0).time);
            mBrokenLine.setData4Whole(data, String.format("%d年%d月 ～ %d年%d月", windowStart.get(Calendar.YEAR), windowStart.get(Calendar.MONTH) + 1, ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.YEAR), ChainCalendar.getInstance(second.getTimeInMillis()).get(Calendar.MONTH) + 1));
            mBrokenLine.setCurrPos(data.size() - 1);
            mBrokenLine.setLeftEnable(true);
            mBrokenLine.setRightEnable(false);
        }
        setStatus(lastMonthIncome, lastMonthOutput);
    }

    /**
     * Observers are registered before the first refresh, so changes made while the screen is
     * visible re-run refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContentNotifier.getInstance().registerBookObserver(false, mUserContentObserver);
        ContentNotifier.getInstance().registerBookObserver(false, mBookContentObserver);
        ContentNotifier.getInstance().registerItemObserver(false, mItemContentObserver);
        refresh();
    }

    /**
     * Unregistering stops refreshes while the screen is not visible. onStart registers again.
     */
    @Override
    public void onStop() {
        super.onStop();
        ContentNotifier.getInstance().unregisterObserver(mUserContentObserver);
        ContentNotifier.getInstance().unregisterObserver(mBookContentObserver);
        ContentNotifier.getInstance().unregisterObserver(mItemContentObserver);
    }

    /**
     * Rebuilds the range and the selector. With no chosen dates it uses the repository's data
     * bounds. When the chosen end falls on the same day as the data's latest time, it takes that
     * latest time as the end; otherwise it keeps the chosen start and end.
     */
    public void refresh() {
        Pair<Long, Long> range = BillRepository.getInstance().getCurrentTimeBounds();
        //结束日期与数据的最大时间为同一天时取数据的最大时间，否则保持所选的开始及结束日期
        if((mCalendarStart != null) && (mCalendarEnd != null)){
            if (DateUtils.isSameDate(range.second, mCalendarEnd.getTimeInMillis())) {
                range = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), range.second);
            } else {
                range = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
            }
        }

        final Calendar calendarStart = Calendar.getInstance();
        final Calendar calendarEnd = Calendar.getInstance();
        // A start of 0 leaves both calendars at the current time, so the screen shows today to
        // today.
        if (range.first != 0) {
            calendarStart.setTimeInMillis(range.first);
            calendarEnd.setTimeInMillis(range.second);
        }
        tvStartTime.setText(DateUtils.formatDate(calendarStart.getTime(), "yyyy年MM月dd"));
        tvEndTime.setText(DateUtils.formatDate(calendarEnd.getTime(), "yyyy年MM月dd"));
        // Fresh Calendar objects replace the fields, so the start and end dialogs always see the
        // range just computed.
        mCalendarEnd = calendarEnd;
        mCalendarStart = calendarStart;
        // Fills the selector with every month from the start month to the end month.
        // Calendar.MONTH is zero-based, hence the + 1.
        mDateSelectView.edit().populate(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
        // Posting defers the selection to a later main-thread turn, after populate has returned.
        mAnalysisDataView.post(new Runnable() {
            @Override
            public void run() {
                // The first run selects the end month. Later runs re-apply the current selection
                // so the shown figures are recomputed for the new data.
                if (!mInitDate) {
                    mDateSelectView.setSelection(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
                    mInitDate = true;
                } else {
                    Pair<Integer, Integer> selection = mDateSelectView.getSelection();
                    mDateSelectView.setSelection(selection.first, selection.second, true);
                }
            }
        });
    }

    /**
     * Rebuilds the selector after a dialog edit and always selects the end month. It does not
     * consult the repository bounds.
     */
    public void selectRefresh(){
        final Calendar calendarStart = mCalendarStart;
        final Calendar calendarEnd = mCalendarEnd;

        // Returns early when start is after end, leaving the selector unchanged.
        if(calendarStart.getTimeInMillis()>calendarEnd.getTimeInMillis()){
            return;
        }

        mDateSelectView.edit().populate(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
        mDateSelectView.post(new Runnable() {
            @Override
            public void run() {
                isSelectRefresh = true;
                mDateSelectView.setSelection(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, true);
            }
        });
    }
}
