/*
 * A horizontal strip of month, year and "all" entries that the user scrolls or taps to pick a date
 * range. DateListEditor.populate builds the ordered DateItem list and places it between two
 * display-wide spacer views. Scroll near-stop events map the viewport centre back to an item, and
 * taps are matched in onClick; both end in setSelection. setSelection stores the choice in
 * mCurrentYear/mCurrentMonth, centres the item, recolours all items, updates the year label and
 * can notify OnListener.
 */
package com.aldator.timiclient.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器
 */
public class DateSelectorView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "SlideSelector";

    public interface OnListener {
        /**
         * 某个条目被选中
         */
        void onDateSelect(DateItem dateItem);

        /**
         * 年份条目被选中
         */
        void onSelectYear(DateItem dateItem);

        /**
         * 所有条目被选中
         */
        void onSelectAll();
    }

    /**
     * The year and month pair encodes three kinds: month in [1, 12] is a single month, month
     * MAX_VALUE with a real year is a whole year, and both MAX_VALUE is the "all" entry.
     */
    public static class DateItem {
        /**
         * 对应 年月 View
         */
        public View view;

        /**
         * 年份
         */
        public int year;
        /**
         * 哪个月
         */
        public int month; // MAX_INT 表示全部, [1, 12] 表示月, 全部的月表示年

        public DateItem(View v, int y, int m) {
            view = v;
            year = y;
            month = m;
        }
    }

    private EventHorizontalScrollView mScroll;

    private LinearLayout mRootLayout;

    /**
     * Kept in the same order as the item children of mRootLayout after the leading spacer, because
     * the pixel maths in getDateViewByX and setSelection sums widths in list order.
     */
    private List<DateItem> mDateList;

    private Context mContext;

    private TextView mTvYear;

    public static final int MONTH = 0;
    public static final int All = 1;
    public static final int YEAR = 2;

    /**
     * Both are 0 until something is selected, so the reselect posted by populate asks for (0, 0),
     * which is below the first item and clamps to it.
     */
    private int mCurrentYear;
    private int mCurrentMonth;

    private OnListener mListener;

    public DateSelectorView(Context context) {
        this(context, null);
    }

    public DateSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_date_selector, this);
        mContext = context;
        mDateList = new ArrayList<DateItem>();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mScroll = (EventHorizontalScrollView) findViewById(R.id.scroll);
        mRootLayout = (LinearLayout) findViewById(R.id.ll_root);
        mTvYear = (TextView) findViewById(R.id.tv_year);

        mScroll.setEventListener(new EventHorizontalScrollView.OnEventListener() {

            @Override
            public void onNearStop() {
                // Content x coordinate of the viewport's centre: scroll offset plus half this
                // view's width.
                int x = mScroll.getScrollX() + getWidth() / 2;
                setSelection(getDateViewByX(x), true);
            }
        });
    }

    /**
     * Treats the leading spacer as getWidth() wide and adds item widths until the running edge
     * passes x. For example, with width 1080, 200 px items and x = 1350: after item 0 the edge is
     * 1280, after item 1 it is 1480, so item 1 is returned. An x past the end falls back to the
     * last item, so the list must not be empty.
     */
    private DateItem getDateViewByX(int x) {
        int accu = getWidth(); // 左边剩余空间
        for (int i = 0; i < mDateList.size(); ++i) {
            DateItem item = mDateList.get(i);
            accu += item.view.getWidth();

            if (x - accu < 0) {
                return item;
            }
        }
        return mDateList.get(mDateList.size() - 1);
    }

    public void setListener(OnListener l) {
        mListener = l;
    }

    public DateListEditor edit() {
        return new DateListEditor();
    }

    /**
     * For the "all" entry this is (MAX_VALUE, MAX_VALUE), which isDateAll detects.
     */
    public Pair<Integer, Integer> getSelection() {
        return new Pair<>(mCurrentYear, mCurrentMonth);
    }

    /**
     * Does nothing unless populate was asked to append the "all" entry, since only the last item
     * is checked.
     */
    public void setSelectionAll(boolean triggleListener) {
        if (mDateList.isEmpty()) {
            throw new RuntimeException("call `setSelection` on empty date list");
        }
        final DateItem dateView = mDateList.get(mDateList.size() - 1);
        if (isDateViewAll(dateView)) {
            setSelection(dateView, triggleListener);
        }
    }

    /**
     * Dates outside the populated range are clamped to the first or last item by
     * getDateViewByYearMonth.
     */
    public void setSelection(int year, int month, boolean triggleListener) {
        if (mDateList.isEmpty()) {
            throw new RuntimeException("call `setSelection` on empty date list");
        }
        final DateItem dateView = getDateViewByYearMonth(year, month);

        if (dateView != null) {
            setSelection(dateView, triggleListener);
        }
    }

    /**
     * triggeLister 为 true 时调用 onXxx 回调
     */
    private void setSelection(DateItem item, boolean triggeLister) {
        // Callbacks run before mCurrentYear/mCurrentMonth change, so getSelection inside a
        // callback still returns the previous choice.
        if (mListener != null && triggeLister) {
            if (!isDateViewAll(item)) {
                if (item.month == Integer.MAX_VALUE) {
                    mListener.onSelectYear(item);
                } else {
                    mListener.onDateSelect(item);
                }
            } else {
                mListener.onSelectAll();
            }
        }
        mCurrentYear = item.year;
        mCurrentMonth = item.month;

        // Target scroll is the spacer plus the widths of the preceding items, minus half the view
        // and plus half the item, so the item's centre lands mid-viewport. With width 1080 and 200
        // px items, index 2 gives 1080 + 400 − 540 + 100 = 1040.
        int accu = getWidth(); // 从 scroll 左起点开始
        for (DateItem dateItem : mDateList) {
            if (dateItem == item) {
                accu -= getWidth() / 2;
                accu += (dateItem.view.getWidth()) / 2; // 居中
                break;
            }
            accu += dateItem.view.getWidth();
        }
        mScroll.smoothScrollTo(accu, 0);

        // 刷新视觉
        for (DateItem dateItem : mDateList) {
            TextView top = (TextView) dateItem.view.findViewById(R.id.top);
            TextView bot = (TextView) dateItem.view.findViewById(R.id.bottom);
            if (dateItem == item) {
                int colorSelected = mContext.getResources().getColor(R.color.date_selector_text_selection);
                top.setTextColor(colorSelected);
                bot.setTextColor(colorSelected);
            } else {
                int colorNormal = mContext.getResources().getColor(R.color.date_selector_text_normal);
                top.setTextColor(colorNormal);
                bot.setTextColor(colorNormal);
            }
        }

        if (!isDateViewAll(item)) {
            mTvYear.setText(String.valueOf(mCurrentYear));
        } else {

            // Range comes from non-"all" items only; items spanning 2023 to 2024 show "2023~2024",
            // and a single year shows just that year.
            int smallestYear = Integer.MAX_VALUE;
            int biggestYear = 0;
            for (DateItem dateItem : mDateList) {
                if (isDateViewAll(dateItem)) {
                    continue;
                }
                smallestYear = Math.min(smallestYear, dateItem.year);
                biggestYear = Math.max(biggestYear, dateItem.year);
            }

            String year = "";
            if (smallestYear == biggestYear) {
                year = String.format("%d", smallestYear);
            } else {
                year = String.format("%d~%d", smallestYear, biggestYear);
            }

            mTvYear.setText(year);
        }
    }

    public static boolean isDateAll(int year, int month) {
        return year == Integer.MAX_VALUE && month == Integer.MAX_VALUE;
    }

    public static boolean isDateAll(Pair<Integer, Integer> pair) {
        return isDateAll(pair.first, pair.second);
    }

    private boolean isDateViewAll(DateItem item) {
        return isDateAll(item.year, item.month);
    }

    public static boolean isDateYear(int year, int month) {
        return !isDateAll(year, month) && month == Integer.MAX_VALUE;
    }

    /**
     * A request before the first item returns the first item. A request after the last real item
     * returns the list's final item, which is the "all" entry when present. So asking for
     * (MAX_VALUE, MAX_VALUE) reaches "all" through that clamp.
     */
    private DateItem getDateViewByYearMonth(int year, int month) {
        DateItem first = mDateList.get(0);
        if (year < first.year || year == first.year && month < first.month) {
            return first;
        }

        DateItem last = mDateList.get(mDateList.size() - 1);
        if (isDateViewAll(last)) {
            if (mDateList.size() - 2 >= 0) {
                last = mDateList.get(mDateList.size() - 2);
            }
        }

        if (year > last.year || year == last.year && month > last.month) {
            return mDateList.get(mDateList.size() - 1);
        }

        // Each year's months precede its year item, so an exact month match wins, and a year
        // request (month MAX_VALUE) stops at that year's year item.
        for (DateItem dateItem : mDateList) {
            if (dateItem.year == year && dateItem.month == month) {
                return dateItem;
            }
            if (dateItem.year == year && dateItem.month == Integer.MAX_VALUE) {
                return dateItem;
            }
        }

        throw new RuntimeException("Should not touch");
    }

    /**
     * Each factory inflates view_month without attaching it and makes the outer view its click
     * listener; populate adds the views to the layout.
     */
    public class DateListEditor {

        public final DateItem createMonthView(int year, int month) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_month, DateSelectorView.this, false);
            v.setOnClickListener(DateSelectorView.this);
            TextView top = (TextView) v.findViewById(R.id.top);
            TextView bot = (TextView) v.findViewById(R.id.bottom);

            // month − 1 indexes the month_en array, so month must be in [1, 12].
            top.setText(mContext.getResources().getStringArray(R.array.month_en)[month - 1]);
            int textColor = mContext.getResources().getColor(R.color.common_gray);
            top.setTextColor(textColor);
            bot.setText(mContext.getString(R.string.month, month));

            return new DateItem(v, year, month);
        }

        public final DateItem createAllView() {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_month, DateSelectorView.this, false);
            v.setOnClickListener(DateSelectorView.this);
            TextView top = (TextView) v.findViewById(R.id.top);
            TextView bot = (TextView) v.findViewById(R.id.bottom);

            top.setText("ALL");
            int textColor = mContext.getResources().getColor(R.color.common_gray);
            top.setTextColor(textColor);
            bot.setText("全部");

            return new DateItem(v, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }


        public final DateItem createYearView(int year) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_month, DateSelectorView.this, false);
            v.setOnClickListener(DateSelectorView.this);
            TextView top = (TextView) v.findViewById(R.id.top);
            TextView bot = (TextView) v.findViewById(R.id.bottom);

            top.setText("YEAR");
            int textColor = mContext.getResources().getColor(R.color.common_gray);
            top.setTextColor(textColor);

            // Compared with the device's current year so this year's item reads "今年".
            Calendar calendar = Calendar.getInstance();
            if (year == calendar.get(Calendar.YEAR)) {
                bot.setText("今年");
            } else {
                bot.setText(year + "年");
            }

            return new DateItem(v, year, Integer.MAX_VALUE);
        }

        /**
         * Months are validated before anything is cleared, so a bad range leaves the current list
         * intact. For example, (2023, 11) to (2024, 2) yields 2023-11, 2023-12, YEAR 2023, 2024-1,
         * 2024-2, YEAR 2024, then ALL if showAllChoice.
         */
        public void populate(int startYear, int startMonth, int endYear, int endMonth, boolean showAllChoice) {

            if (1 > startMonth || startMonth > 12 || 1 > endMonth || endMonth > 12) {
                throw new IllegalArgumentException("月份应该在 [1, 12] 区间");
            }

            mRootLayout.removeAllViews();
            mDateList.clear();

            if (startYear == endYear) {
                if (startMonth > endMonth) {
                    throw new IllegalArgumentException("开始时间必须早于结束时间!");
                } else {
                    for (int i = startMonth; i <= endMonth; ++i) {
                        mDateList.add(createMonthView(startYear, i));
                    }
                    mDateList.add(createYearView(endYear));
                }
            } else if (startYear < endYear) {
                for (int y = startYear; y < endYear; ++y) {
                    for (int m = startMonth; m < 13; ++m) {
                        mDateList.add(createMonthView(y, m));
                    }
                    mDateList.add(createYearView(y));
                    // 之后的年份从一月开始
                    startMonth = 1;
                }
                for (int m = 1; m <= endMonth; ++m) {
                    mDateList.add(createMonthView(endYear, m));
                }
                mDateList.add(createYearView(endYear));
            } else {
                throw new IllegalArgumentException("开始时间必须早于结束时间!");
            }

            if (showAllChoice) {
                mDateList.add(createAllView());
            }

            // The context must be an Activity. The spacers on both ends are display-wide so the
            // first and last items can still scroll to the centre.
            int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

            View v = new View(mContext);
            v.setLayoutParams(lp);
            mRootLayout.addView(v);

            for (DateItem i : mDateList) {
                mRootLayout.addView(i.view);
            }

            v = new View(mContext);
            v.setLayoutParams(lp);
            mRootLayout.addView(v);

            // Posted so the reselect runs after layout gives the new items real widths; before
            // that getWidth() returns 0 and the centring maths would be wrong. new Handler() needs
            // a Looper on the calling thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSelection(getDateViewByYearMonth(mCurrentYear, mCurrentMonth), false);
                }
            });
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Items are matched by view identity; a click on any other view only reaches the tracking
        // call.
        for (DateItem i : mDateList) {
            if (i.view == v) {
                // found
                setSelection(i, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
