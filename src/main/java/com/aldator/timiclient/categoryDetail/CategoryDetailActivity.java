/*
 * Shows the bills of one category over a date window: a list of items plus three summary columns
 * and a total. The static invoke overloads pack the category and optional dates into the intent,
 * and onCreate reads them back. initData then builds the start and end calendars and fills the
 * month selector. The selector's callbacks (onDateSelect, onSelectYear, onSelectAll) query
 * BillRepository and refill the adapter and AnalysisDataView. Start and end dates picked in
 * CalendarDialog replace mCalendarStart and mCalendarEnd, and selectRefresh rebuilds the selector
 * around them. Every query range is clipped to that window, except in onSelectAll and the
 * previous-month comparison.
 */
package com.aldator.timiclient.categoryDetail;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.CleanerCalendar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.common.view.DateSelectorView;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.ui.view.TitleView;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.content.BillRepository;
import app.content.ContentNotifier;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as both the selector's listener and the click handler for the two date rows, so its
 * callbacks share the window fields below.
 */
public class CategoryDetailActivity extends BaseActivity implements DateSelectorView.OnListener,View.OnClickListener {
    /**
     * Intent extra keys shared by invoke and onCreate; both sides must use the same constant or
     * the value reads back as its default.
     */
    private static final String RES_ID = "resID";
    private static final String TYPE_VALUE = "typeValue";
    private static final String TYPE_NAME = "typeName";
    private static final String SELECT_TYPE = "selectType";
    private static final String DATE_BEGIN = "DATE_BEGIN";
    private static final String DATE_END = "DATE_END";
    /**
     * Optional bounds from the caller. They only take effect when both are non-null; a single date
     * on its own is ignored in initData and onSelectAll.
     */
    private Date mDateBegin;
    private Date mDateEnd;
    /**
     * Icon resource from the intent; -1 when the extra is missing.
     */
    private int mResID;
    private int mTypeValue;
    /**
     * Initial selection mode: 1 selects everything, 2 the whole year of the end date, any other
     * value (including the -1 default) the end date's month.
     */
    private int mSelectType;
    private String mTypeName;
    private TitleView mTitleView;
    private ImageView mTypeIconIv;
    private TextView mTypeTotalMoneyTv;
    private AnalysisDataView mAnalysisDataView;
    private DateSelectorView mDateSelectorView;
    private View mNoDataView;
    private TextView mNoDataTv;
    private RecyclerView mRecyclerView;
    private CateDetailAdapter mAdapter;

    /**
     * Labels and clickable rows for the custom start and end dates; they are assigned in onCreate
     * before initData writes to them.
     */
    public TextView tvStartTime;
    public TextView tvEndTime;
    public RelativeLayout rlStartTime;
    public RelativeLayout rlEndTime;
    /**
     * Current date window. After a dialog pick the start is normalized to 00:00:00.000 and the end
     * to 23:59:59.999. getTimeRangePair reads both, so they must be set in initData before any
     * selector callback runs.
     */
    private Calendar mCalendarEnd;
    private Calendar mCalendarStart;

    /**
     * Stays false until the first selectRefresh posts its selection. From then on, onSelectAll
     * uses the calendar window instead of the intent dates or the repository period.
     */
    private boolean isSelectRefresh = false;
    private boolean isFirst = true;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private ContentObserver mContentObserver;


    /**
     * Passes a null end date. initData therefore ignores dateBegin as well and falls back to the
     * repository period, with select type -1.
     */
    public static void invoke(Context context, CategoryData categoryData, Date dateBegin){
        invoke(context, categoryData, dateBegin, null);
    }

    /**
     * Dates travel as Serializable extras, and a null date is stored as a null extra, which
     * onCreate reads back as null.
     */
    public static void invoke(Context context, int typeValue, String typeDesc, @IdRes int resID, Date dateBegin, Date dateEnd,int selectType){
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(RES_ID, resID);
        intent.putExtra(TYPE_VALUE, typeValue);
        intent.putExtra(SELECT_TYPE,selectType);
        intent.putExtra(TYPE_NAME, typeDesc);
        intent.putExtra(DATE_BEGIN,dateBegin);
        intent.putExtra(DATE_END,dateEnd);
        context.startActivity(intent);
    }

    /**
     * Uses select type -1, so the screen opens on the end date's month.
     */
    public static void invoke(Context context, CategoryData categoryData, Date dateBegin, Date dateEnd){
        invoke(context, categoryData.typeValue,categoryData.title,categoryData.icoResId,dateBegin,dateEnd,-1);
    }
    public static void invoke(Context context, CategoryData categoryData, Date dateBegin, Date dateEnd,int selectType){
        invoke(context, categoryData.typeValue,categoryData.title,categoryData.icoResId,dateBegin,dateEnd,selectType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing int extras default to -1 and a missing name to null; the cast dates are null
        // when not supplied.
        mResID = getIntent().getIntExtra(RES_ID,-1);
        mTypeValue = getIntent().getIntExtra(TYPE_VALUE,-1);
        mSelectType  = getIntent().getIntExtra(SELECT_TYPE,-1);
        mTypeName = getIntent().getStringExtra(TYPE_NAME);
        mDateBegin = (Date) getIntent().getSerializableExtra(DATE_BEGIN);
        mDateEnd =  (Date) getIntent().getSerializableExtra(DATE_END);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_detail);

        // Each cast must match the view type declared in activity_cate_detail, or this line throws
        // ClassCastException at startup.
        mTitleView = (TitleView) $(R.id.view_title);
        mTypeIconIv = (ImageView) $(R.id.iv_type_icon);
        mTypeTotalMoneyTv = (TextView) $(R.id.tv_type_total);
        mAnalysisDataView = (AnalysisDataView) $(R.id.adv);
        mDateSelectorView = (DateSelectorView) $(R.id.dsv);
        mNoDataView = $(R.id.ll_no_data);
        mNoDataTv = (TextView) $(R.id.tv_no_data_desc);
        mRecyclerView = (RecyclerView) $(R.id.rv_time_line);

        tvStartTime = (TextView) $(R.id.tv_start_time);
        tvEndTime = (TextView) $(R.id.tv_end_time);
        rlStartTime = (RelativeLayout) $(R.id.rl_start_time);
        rlEndTime = (RelativeLayout) $(R.id.rl_end_time);
        // Both rows route to onClick, which tells them apart by view id.
        rlEndTime.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);

        // The second argument true also matches descendant URIs. The Handler is built on the
        // thread running onCreate, so onChange runs on the main thread and may touch views. On
        // change it re-applies the selector's current selection with true, as the other
        // setSelection calls do.
        getContentResolver().registerContentObserver(ContentNotifier.buildUri("categoryTj"), true, mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Pair<Integer,Integer> pair= mDateSelectorView.getSelection();
                mDateSelectorView.setSelection(pair.first,pair.second,true);
            }
        });
        // Must run after the views above are assigned, since it writes to the title, icon, labels
        // and selector.
        initData();
    }

    private void initData(){
        mTitleView.setTitle(mTypeName);
        mTypeIconIv.setImageResource(mResID);
        // Default window from the repository, replaced below when the caller supplied both dates.
        Pair<Long,Long> periodPair = BillRepository.getInstance().getPeriodPair(mTypeValue);

        final Calendar calenderStart = Calendar.getInstance();
        final Calendar calendarEnd = Calendar.getInstance();
        if (mDateEnd!=null && mDateBegin!=null){
            periodPair = new Pair<Long, Long>(mDateBegin.getTime(),mDateEnd.getTime());
        }
        // Only first is tested. If it is 0, both calendars keep the current time, so the selector
        // spans just the current month and the labels show today twice.
        if (periodPair.first != 0) {
            calenderStart.setTimeInMillis(periodPair.first);
            calendarEnd.setTimeInMillis(periodPair.second);
        }
        tvStartTime.setText(DateUtils.formatDate(calenderStart.getTime(),"yyyy年MM月dd"));
        tvEndTime.setText(DateUtils.formatDate(calendarEnd.getTime(),"yyyy年MM月dd"));
        // Stored for clipping in getTimeRangePair and for the dialogs and selectRefresh.
        this.mCalendarEnd = calendarEnd;
        this.mCalendarStart = calenderStart;
        // Calendar.MONTH is zero-based, hence the +1. For example, March is read as 2 and passed
        // as 3.
        mDateSelectorView
                .edit()
                .populate(calenderStart.get(Calendar.YEAR),calenderStart.get(Calendar.MONTH) + 1,
                        calendarEnd.get(Calendar.YEAR),calendarEnd.get(Calendar.MONTH) + 1,true);

        // Posted to the message queue, so it runs after this method returns. By then setListener
        // below has registered this activity, and the initial selection reaches the callbacks.
        mDateSelectorView.post(new Runnable() {
            @Override
            public void run() {
                // Integer.MAX_VALUE is passed as year and month for everything, and as month for a
                // whole year.
                if (mSelectType == 1) { //全选
                    mDateSelectorView.setSelection(Integer.MAX_VALUE,Integer.MAX_VALUE,true);
                }else if(mSelectType == 2){ //执行全年
                    mDateSelectorView.setSelection(mCalendarEnd.get(Calendar.YEAR),Integer.MAX_VALUE,true);
                }else{
                    mDateSelectorView.setSelection(mCalendarEnd.get(Calendar.YEAR),mCalendarEnd.get(Calendar.MONTH) + 1,true);
                }
            }
        });
        mDateSelectorView.setListener(this);

        // Vertical, non-reversed list. setHasFixedSize(false) lets item changes resize the
        // RecyclerView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new CateDetailDecoration());

        mAdapter = new CateDetailAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }




    /**
     * Unregistered before super.onDestroy so onChange cannot reach views of a destroyed activity;
     * nulling the field makes a second call a no-op.
     */
    @Override
    public void onDestroy() {
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        super.onDestroy();
    }

    /**
     * The month's range is clipped to the window. With a window from the 10th of March to the 20th
     * of June, selecting March queries the 10th through the end of March.
     */
    @Override
    public void onDateSelect(DateSelectorView.DateItem dateItem) {
        Pair<Long,Long> range = getTimeRangePair(DateUtils.getMonthRange(dateItem.year, dateItem.month));
        List<Item> itemList = BillRepository.getInstance().getItemsByType(mTypeValue, range.first, range.second);
        mAdapter.setDataAndNotify(itemList, false);
        // An empty result clears all three columns and shows the month-specific empty text. The
        // total label keeps its previous value.
        if (CollectionUtils.isEmpty(itemList)){
            mAnalysisDataView.setLeftData("","");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("本月没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
        }else {
            mNoDataView.setVisibility(View.GONE);
            // The daily average below divides this total by DateUtils.daysBetween of the clipped
            // range, not of the full month.
            double total = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, range.first, range.second);
            mTypeTotalMoneyTv.setText(String.format("%.2f", total));
            Item biggest = BillRepository.getInstance().getItemByType(mTypeValue, range.first, range.second);

            //左--1 最大一笔
            mAnalysisDataView.setLeftData("最大一笔", CommonUtils.formatChange(biggest == null ? 0 : biggest.getItemMoney(), null, "元"));

            //中--2 日均
            double daily = total / DateUtils.daysBetween(range.first, range.second);
            String middleColumnTitle = "日均收入";
            // A positive type value labels the column as expense (支出), otherwise as income (收入).
            if (mTypeValue > 0){
                middleColumnTitle = "日均支出";
            }
            mAnalysisDataView.setMiddleData(middleColumnTitle, CommonUtils.formatChange(daily, null, "元"));

            //右--3 对比上月
            Pair<Integer, Integer> pair = DateUtils.getPreviousYearMonth(dateItem.year, dateItem.month - 1);
            Pair<Long, Long> periodPair = DateUtils.getMonthRange(pair.first, pair.second + 1);
            double previousTotal = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, periodPair.first, periodPair.second);
            CharSequence columnStr = CommonUtils.buildColoredChange(total - previousTotal,"元");
            mAnalysisDataView.setRightData("对比上月", columnStr);
        }
    }

    /**
     * Range priority: after a custom pick, the calendar window; otherwise both intent dates if
     * present; otherwise the repository period. Unlike the other callbacks, nothing here goes
     * through getTimeRangePair.
     */
    @Override
    public void onSelectAll() {
        Pair<Long, Long> range = BillRepository.getInstance().getPeriodPair(mTypeValue);
        if (isSelectRefresh) {
            range = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        } else {
            if (mDateEnd != null && mDateBegin != null) {
                range = new Pair<Long, Long>(mDateBegin.getTime(), mDateEnd.getTime());
            }
        }
        long startDate = range.first;
        long endDate = range.second;

        List<Item> itemList = BillRepository.getInstance().getItemsByType(mTypeValue, startDate, endDate);
        // true here and in onSelectYear, false in onDateSelect; the flag is the only difference in
        // how the adapter is filled.
        mAdapter.setDataAndNotify(itemList, true);
        if (CollectionUtils.isEmpty(itemList)){
            mAnalysisDataView.setLeftData("","");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
        }else {
            mNoDataView.setVisibility(View.GONE);
            double total = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, startDate, endDate);
            mTypeTotalMoneyTv.setText(String.format("%.2f", total));
            Item biggest = BillRepository.getInstance().getItemByType(mTypeValue, startDate, endDate);

            //左--1 最大一笔
            mAnalysisDataView.setLeftData("最大一笔", CommonUtils.formatChange(biggest == null ? 0 : biggest.getItemMoney(), null, "元"));

            //中--2 月均
            String title = "月均收入";
            if (mTypeValue > 0) {
                title = "月均支出";
            }
            // A month count of 0 or less shows "--" instead of dividing. The sum is queried again
            // rather than reusing total.
            int monthCount = DateUtils.monthsBetween(startDate,endDate);
            if (monthCount <= 0){
                mAnalysisDataView.setMiddleData(title,"--");
            }else {
                double daily = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, startDate, endDate) / monthCount;
                mAnalysisDataView.setMiddleData(title, CommonUtils.formatChange(daily, null, "元"));
            }

            //右--3 最多
            Pair<Integer, Integer> pair = BillRepository.getInstance().getItemMonthYearPair(mTypeValue, startDate,endDate);
            String maxTitle = "收入最多";
            if (mTypeValue > 0) {
                maxTitle = "支出最多";
            }
            mAnalysisDataView.setRightData(maxTitle, String.format("%04d年%02d月", pair.first, pair.second));
        }

    }

    /**
     * Same summary as onSelectAll, but over the chosen calendar year clipped to the window.
     */
    @Override
    public void onSelectYear(DateSelectorView.DateItem dateItem) {
        Pair<Long, Long> range = getTimeRangePair(getYear(dateItem.year));
        long startDate = range.first;
        long endDate = range.second;

        List<Item> itemList = BillRepository.getInstance().getItemsByType(mTypeValue, startDate, endDate);
        mAdapter.setDataAndNotify(itemList, true);
        if (CollectionUtils.isEmpty(itemList)){
            mAnalysisDataView.setLeftData("","");
            mAnalysisDataView.setMiddleData("", "");
            mAnalysisDataView.setRightData("", "");
            mNoDataTv.setText("没有记录");
            mNoDataView.setVisibility(View.VISIBLE);
        }else {
            mNoDataView.setVisibility(View.GONE);
            double total = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, startDate, endDate);
            mTypeTotalMoneyTv.setText(String.format("%.2f", total));
            Item biggest = BillRepository.getInstance().getItemByType(mTypeValue, startDate, endDate);

            //左--1 最大一笔
            mAnalysisDataView.setLeftData("最大一笔", CommonUtils.formatChange(biggest == null ? 0 : biggest.getItemMoney(), null, "元"));

            //中--2 月均
            String title = "月均收入";
            if (mTypeValue > 0) {
                title = "月均支出";
            }
            // As in onSelectAll, a month count of 0 or less shows "--" and avoids a division by
            // zero.
            int monthCount = DateUtils.monthsBetween(startDate,endDate);
            if (monthCount <= 0){
                mAnalysisDataView.setMiddleData(title,"--");
            }else {
                double daily = BillRepository.getInstance().sumMoneyForCurrentBook(mTypeValue, startDate, endDate) / monthCount;
                mAnalysisDataView.setMiddleData(title, CommonUtils.formatChange(daily, null, "元"));
            }

            //右--3 最多
            Pair<Integer, Integer> pair = BillRepository.getInstance().getItemMonthYearPair(mTypeValue, startDate,endDate);
            String maxTitle = "收入最多";
            if (mTypeValue > 0) {
                maxTitle = "支出最多";
            }
            mAnalysisDataView.setRightData(maxTitle, String.format("%04d年%02d月", pair.first, pair.second));
        }
    }

    /**
     * Intersects range with the window. The first branch moves both ends, the else branch moves
     * either end alone. For example, a year range with a window from the 10th of March to the 20th
     * of June becomes exactly that window.
     */
    @NonNull
    public Pair<Long, Long> getTimeRangePair(Pair<Long, Long> range) {
        if (mCalendarStart.getTimeInMillis() > range.first && mCalendarEnd.getTimeInMillis() < range.second) {
            range = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), mCalendarEnd.getTimeInMillis());
        } else {
            if (mCalendarStart.getTimeInMillis() > range.first) {
                range = new Pair<Long, Long>(mCalendarStart.getTimeInMillis(), range.second);
            }
            if (mCalendarEnd.getTimeInMillis() < range.second) {
                range = new Pair<>(range.first, mCalendarEnd.getTimeInMillis());
            }
        }
        return range;
    }

    /**
     * The end is one year after the start minus 1 ms, so the range is inclusive and does not reach
     * the next year's first instant.
     */
    public Pair<Long, Long> getYear(int year) {
        Calendar calendar = CleanerCalendar.getYear(year);
        long startDate = calendar.getTimeInMillis();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(startDate);
        endCalendar.add(Calendar.YEAR, 1);

        long endDate = endCalendar.getTimeInMillis() - 1;

        return new Pair<>(startDate, endDate);

    }

    /**
     * Each click builds a new dialog. The listener keeps it open and shows a toast when the choice
     * would put start after end on a different day.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                final CalendarDialog startTimeDialog = new CalendarDialog(CategoryDetailActivity.this);
                startTimeDialog.setRangeSelect(true);
                startTimeDialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // A start later than the end is still accepted on the same calendar day.
                        // After normalization to midnight it then lies before the end, which sits
                        // at 23:59:59.999.
                        if (mCalendarEnd!=null && calendar.after(mCalendarEnd)){
                            if (!DateUtils.isSameDate(mCalendarEnd.getTimeInMillis(),calendar.getTimeInMillis())){
                                LoadingDialogs.showToast(CategoryDetailActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        startTimeDialog.dismiss();
                        // The field now refers to the Calendar passed by the dialog, and it is
                        // normalized in place to 00:00:00.000.
                        mCalendarStart = calendar;
                        mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
                        mCalendarStart.set(Calendar.MINUTE, 0);
                        mCalendarStart.set(Calendar.SECOND, 0);
                        mCalendarStart.set(Calendar.MILLISECOND, 0);
                        resetStartTimeData();

                    }
                });
                // The dialog opens on the current start. The background is set after show.
                startTimeDialog.show(mCalendarStart);
                startTimeDialog.setSelectDateBg(R.drawable.bg_calendar_date_begin);  //start date set color different
                break;
            case R.id.rl_end_time:
                final CalendarDialog endTimeDialog = new CalendarDialog(CategoryDetailActivity.this);
                endTimeDialog.setRangeSelect(true);
                endTimeDialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        // Mirror of the start check. An end earlier than the start on the same day
                        // passes, because the end is then set to 23:59:59.999.
                        if (mCalendarStart!=null && mCalendarStart.after(calendar)){
                            if (!DateUtils.isSameDate(mCalendarStart.getTimeInMillis(),calendar.getTimeInMillis())) {
                                LoadingDialogs.showToast(CategoryDetailActivity.this, "开始日期不得晚于结束日期");
                                return;
                            }
                        }
                        endTimeDialog.dismiss();
                        // Normalized to the last millisecond of the day, so queries include that
                        // whole day.
                        mCalendarEnd = calendar;
                        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                        mCalendarEnd.set(Calendar.MINUTE, 59);
                        mCalendarEnd.set(Calendar.SECOND, 59);
                        mCalendarEnd.set(Calendar.MILLISECOND, 999);
                        resetEndTimeData();
                    }
                });
                endTimeDialog.show(mCalendarEnd);
                endTimeDialog.setSelectDateBg(R.drawable.bg_calendar_date_end);
                break;
            default:
                break;
        }
        // Runs for every click, including ids handled by the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Updates the label before refreshing, so the text matches the window the selector is rebuilt
     * around.
     */
    private void resetEndTimeData(){
        tvEndTime.setText(DateUtils.formatDate(mCalendarEnd.getTime(),"yyyy年MM月dd"));
        selectRefresh();
    }

    private void resetStartTimeData(){
        tvStartTime.setText(DateUtils.formatDate(mCalendarStart.getTime(),"yyyy年MM月dd"));
        selectRefresh();
    }

    /**
     * Returns without changes when the start is after the end. The labels have already been
     * updated by the callers.
     */
    public void selectRefresh() {
        final Calendar calendarStart = mCalendarStart;
        final Calendar endCalendar = mCalendarEnd;
        if (calendarStart.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            return;
        }
        // Rebuilds the selector's month span from the new window, with the same +1 month
        // conversion as initData.
        mDateSelectorView.edit().populate(calendarStart.get(Calendar.YEAR),
                calendarStart.get(Calendar.MONTH) + 1,
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH) + 1, true);
        mDateSelectorView.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the posted task, right before the selection, so an onSelectAll
                // triggered from now on uses the calendar window. The selection lands on the end
                // date's month.
                isSelectRefresh = true;

                mDateSelectorView.setSelection(endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH) + 1, true);
            }
        });
    }
}
