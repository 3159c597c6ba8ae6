/*
 * Draws a month calendar grid, with a row of weekday titles above it, and turns a tap on a cell
 * into a selected date. createDaysShow fills mDays with the day numbers of the shown month, padded
 * to whole weeks. updateUI then works out the cell sizes and origins from the measured size, and
 * onDraw paints the title row and the grid from that state. The month-stepping methods and
 * setShowDate change mCurrentDate and must call updateUI so mDays and the layout are rebuilt.
 * Selection and month changes go out through the single OnDateChangeListener.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.aldator.timiclient.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CalendarView extends View  {

	/**
	 * Callback for the host; both methods receive the view's own mSelectedDate or mCurrentDate
	 * instance rather than a separate Calendar.
	 */
	public interface OnDateChangeListener {
		public void onSelectedDateChange(Calendar date);
		public void onCurrentShowDateChange(Calendar newDate);
	}

	private OnDateChangeListener mListener;

    private int mWidth = 0, mHeight = 0, mItemWidth = 0, mItemHeight = 0;

	private Calendar mSelectedDate = null;

	private Calendar mCurrentDate = null;

	private String[] mWeekTitle = null;

	private Paint mPaint = null;

	private Paint mBkPaint = null;

	/**
	 * Day number for each cell, sorted ascending. Values of 0 or less, or past the month's length,
	 * stand for days of the previous or next month.
	 */
	private ArrayList<Integer> mDays = new ArrayList<Integer>();

	private int mFirstWeekDay = Calendar.SUNDAY;

	/**
	 * Top-left corners of the day grid and the title row, in view pixels; updateUI recomputes
	 * them.
	 */
	private Point mMainLTP = new Point(), mTitleLTP = new Point();

	private Bitmap mSelectedBitmap = null, mHasRemindFlagBitmap = null, mNormalBitmap = null;

	/**
	 * Background bitmaps keyed by the value bgType returns; init fills keys 0, 1 and 2.
	 */
	private HashMap<Integer, Bitmap> mTypeBg = new HashMap<Integer, Bitmap>();

	private Bitmap mTitleBitmap = null;

	public static int STYLE_WHITE = 1;
    
    public int mWeekDayPaintColor = getResources().getColor(R.color.calendar_red), mNormalDayPaintColor = getResources().getColor(R.color.common_gray_light), mTitleTextSize = 0, mDayTextSize = 0;

	private boolean enableSelectAll;

    public static int STYLE_NORMAL;

    /**
     * Maps a touch point to a cell index (row * 7 + column), or -1 when y is above or below the
     * grid. For example, with mMainLTP.y = 50 and mItemHeight = 100, y = 260 gives row 2. Column
     * is capped at 6 because the last column is wider (getWidthForIndex), so x in its extra pixels
     * still maps inside the row.
     */
    private int calculateSelectedDate(float x, float y) {

		int r = mDays.size() / 7;

		if (y > mMainLTP.y + r * mItemHeight || y < mMainLTP.y)
			return -1;

		int row = (int) ((y - mMainLTP.y) / mItemHeight);
		int column = Math.min(6, (int) ((x - mMainLTP.x) / mItemWidth));
		return row * 7 + column;
    }

	/**
	 * Hook that picks a background from mTypeBg for a day. Here it returns -1, which has no entry,
	 * so drawMonthMain keeps mNormalBitmap.
	 */
	public int bgType(Calendar value) {
		return -1;
	}

	/**
	 * Builds whole weeks for value's month, relying on the lenient Calendar to roll day 0 and
	 * negatives back into the previous month. Example: a 30-day month whose 1st is a Wednesday,
	 * with Sunday first, gets -2, -1, 0, then 1..30, then 31, 32. That is 35 cells, or 5 rows.
	 */
	private void createDaysShow(Calendar value) {
		mDays.clear();

		int y = value.get(Calendar.YEAR);
		int m = value.get(Calendar.MONTH);
		int nd = 1;
		Calendar a = Calendar.getInstance();
		a.set(y, m, 1);

		// Leading days are appended in descending order (0, -1, ...), which is why the list is
		// sorted at the end.
		while (a.get(Calendar.DAY_OF_WEEK) != mFirstWeekDay) {
			nd--;
			a.set(y, m, nd);
			mDays.add(nd);
		}

		// Stops as soon as setting day i rolls into the next month, so nd ends on the month's last
		// day.
		for (int i = 1; i <= 31; i++) {
			a.set(y, m, i);
			if (a.get(Calendar.MONTH) != m)
				break;
			mDays.add(i);
			nd = i;
		}

		a.set(y, m, nd);
		// The week's last day is the one before mFirstWeekDay, wrapping Sunday (1) to Saturday
		// (7).
		int lastd = mFirstWeekDay - 1 <= 0 ? 7 : mFirstWeekDay - 1;
		while (a.get(Calendar.DAY_OF_WEEK) != lastd) {
			nd++;
			a.set(y, m, nd);
			mDays.add(nd);
		}

		Collections.sort(mDays, new Comparator<Integer>() {
			@Override
            public int compare( Integer lhs, Integer rhs) {
				return lhs - rhs;
			}
		});
	}

	/**
	 * Paints one cell per mDays entry, setting temp to year/month/day so lenient rolling yields
	 * the real date shown. Colour rules run in order and later ones win: weekend, then other
	 * month, then today, then selected. The selected cell also swaps to mSelectedBitmap.
	 */
	private void drawMonthMain(Point ltp, Canvas canvas) {

        mPaint.setTextSize(mDayTextSize);

        int year = mCurrentDate.get(Calendar.YEAR), month = mCurrentDate.get(Calendar.MONTH), swc = mWeekDayPaintColor, nwc = mNormalDayPaintColor, fc = nwc;

		Calendar temp = Calendar.getInstance();

		int todayYear = temp.get(Calendar.YEAR), todayMonth = temp.get(Calendar.MONTH), todayDay = temp.get(Calendar.DATE);

		for (int i = 0; i < mDays.size(); i++) {

			int day = mDays.get(i);

			temp.set(year, month, day);
			int row = i / 7;
			int column = i % 7;

			int dwf = temp.get(Calendar.DAY_OF_WEEK);

			fc = (dwf == 1 || dwf == 7) ? swc : nwc;

			int indexMonth = temp.get(Calendar.MONTH);

            if (indexMonth != month) {
                fc = Color.parseColor("#AFAFAF");
            }

			if (todayYear == temp.get(Calendar.YEAR) && todayMonth == indexMonth && todayDay == day)
				fc = Color.parseColor("#C62F2F");

			Bitmap bm = mNormalBitmap;

			Integer type = bgType(temp);

			if (mTypeBg.containsKey(type)) {
				bm = mTypeBg.get(type);
			}

			if (isSelectedDate(temp)) {
				bm = mSelectedBitmap;
				fc = Color.parseColor("#FBFBFB");
			}

			drawText(new Point(ltp.x + mItemWidth * column, ltp.y + row
					* mItemHeight), getWidthForIndex(column), mItemHeight, fc,
					Integer.toString(temp.get(Calendar.DATE)), bm, canvas, 0);
		}
	}

	/**
	 * Fills a rect inset 18 pixels on every side with backgroudColor, stretches bitmap into it,
	 * then draws value centred. The baseline offset, (descent - ascent) / 2 - descent, puts the
	 * glyphs' vertical middle on the cell's middle.
	 */
	private void drawText(Point ltp, int width, int height, int foregroudColor,
			String value, Bitmap bitmap, Canvas canvas, int backgroudColor) {

        Rect target = new Rect(ltp.x + 18, ltp.y + 18,
                ltp.x + width - 18, ltp.y + height - 18);

		mBkPaint.setColor(backgroudColor);
		mBkPaint.setStyle(Paint.Style.FILL);

		canvas.drawRect(target, mBkPaint);

		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, target, null);
		}

		mPaint.setColor(foregroudColor);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();
		mPaint.getTextBounds(value, 0, value.length(), bounds);
		float offsetY = (mPaint.getFontMetrics().descent - mPaint
				.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent;
		canvas.drawText(value, ltp.x + width / 2,
                (int) (ltp.y + height / 2 + offsetY), mPaint);
	}

	/**
	 * Rotates the titles so the first one drawn matches mFirstWeekDay: index 0 of mWeekTitle pairs
	 * with Calendar.SUNDAY (1).
	 */
	private void drawTitle(Point ltp, Canvas canvas, int height) {
		int fc = Color.parseColor("#AAAAAA");

        mPaint.setTextSize(mTitleTextSize);

        int index = mFirstWeekDay - 1;
		for (int i = 0; i < mWeekTitle.length; i++, index++) {
			int dIndex = index % mWeekTitle.length;

			drawText(new Point(ltp.x + mItemWidth * i, ltp.y),
					getWidthForIndex(i), height, fc, mWeekTitle[dIndex],
					mTitleBitmap, canvas, 0);
		}
	}

	/**
	 * The last column absorbs the remainder of the integer division in updateUI. Example: a width
	 * of 1000 with no padding gives an mItemWidth of 142 and a last column of 148.
	 */
	private int getWidthForIndex(int i) {
		if (i == 6) {
            return getWidth() - mItemWidth * 6 - getPaddingLeft() - getPaddingRight();
		}
		return mItemWidth;
	}

	/**
	 * setStyle must run before the mTypeBg entries are put, since it decodes the bitmaps stored
	 * there. Both Calendars are cleared, so they read as the epoch date until setShowDate is
	 * called.
	 */
	private void init() {

        setStyle(STYLE_NORMAL);

		mTypeBg.put(0, mNormalBitmap);

		mTypeBg.put(1, mHasRemindFlagBitmap);

		mTypeBg.put(2, mSelectedBitmap);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mBkPaint = new Paint();
		mSelectedDate = Calendar.getInstance();
		mSelectedDate.clear();
		mCurrentDate = Calendar.getInstance();
		mCurrentDate.clear();

		createDaysShow(mCurrentDate);
	}

	private boolean isSelectedDate(Calendar temp) {
		int y = mSelectedDate.get(Calendar.YEAR), m = mSelectedDate
				.get(Calendar.MONTH), d = mSelectedDate.get(Calendar.DATE), y1 = temp
				.get(Calendar.YEAR), m1 = temp.get(Calendar.MONTH), d1 = temp
				.get(Calendar.DATE);

		return y == y1 && m == m1 && d == d1;
	}

	/**
	 * Returns early until onMeasure has set a size. The title row takes half a cell, so the height
	 * is split over rows + 0.5. Example: 5 rows in 550 pixels gives a 100-pixel cell and a
	 * 50-pixel title row.
	 */
	private void updateUI() {

		if (mWidth == 0 || mHeight == 0)
			return;

		createDaysShow(mCurrentDate);

		mItemWidth = (mWidth - getPaddingLeft() - getPaddingRight()) / 7;

		int count = mDays.size() / 7;

		mItemHeight = (int) ((mHeight - getPaddingTop() - getPaddingBottom()) / (count + 0.5));

		mTitleLTP = new Point(getPaddingLeft(), getPaddingTop());

		mMainLTP = new Point(getPaddingLeft(), mTitleLTP.y + mItemHeight / 2);

        invalidate();
	}

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

	public Calendar getSelectedDate() {
		return mSelectedDate;
	}

	public Calendar getShowDate() {
		return mCurrentDate;
	}

	/**
	 * Accepts dates strictly after the start of 2012-01-01 and strictly before the start of
	 * tomorrow, and shows a toast whenever it rejects one.
	 */
	public boolean isCanSelected(Calendar c) {
		// 默认可选择的时间为2012.1.1至今天的24时(即明天0时)
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		now.add(Calendar.DATE, 1);

		Calendar start = Calendar.getInstance();
		start.set(2012, 0, 1, 0, 0, 0);
		start.set(Calendar.MILLISECOND, 0);

		boolean result = c.after(start) && c.before(now);
		
		if(!result){
			Toast.makeText(this.getContext(), "所选时间超出范围", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	public void notifyCurrentDateChange(Calendar temp) {
		if (mListener != null) {
			mListener.onCurrentShowDateChange(temp);
		}
	}

	public void notifySelectedDateChange(Calendar s) {

		if (mListener != null) {
			mListener.onSelectedDateChange(s);
		}
	}

	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(mTitleLTP, canvas, mItemHeight / 2);
        drawMonthMain(mMainLTP, canvas);
    }

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // With UNSPECIFIED mode, mHeight is the content height of the day rows and title.
        if (mode == MeasureSpec.EXACTLY) {

            mHeight = MeasureSpec.getSize(heightMeasureSpec);

        } else if (mode == MeasureSpec.AT_MOST) {

            // Cells are square here: one-seventh of the width per row, plus half a row for the
            // titles.
            mHeight = (int) ((mWidth / 7.0) * ((mDays.size() / 7) + 0.5));

            mHeight = Math.min(mHeight, MeasureSpec.getSize(heightMeasureSpec));

            Drawable background = getBackground();

            if (background != null) {
                // A background drawable's intrinsic height replaces the computed and capped
                // height.
                mHeight = background.getIntrinsicHeight();
            }
        } else {

            mHeight = (int) ((mWidth / 7.0) * ((mDays.size() / 7) + 0.5));
        }

        setMeasuredDimension(mWidth, mHeight);

        updateUI();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			int index = calculateSelectedDate(event.getX(), event.getY());

			if (index == -1)
				return true;

			if (index >= 0 && index < mDays.size()) {

				int day = mDays.get(index);

				Calendar temp = Calendar.getInstance();
				temp.set(mCurrentDate.get(Calendar.YEAR), mCurrentDate
						.get(Calendar.MONTH), day);

				boolean selected = false;

				// 不进行选择时间限定
				if (enableSelectAll) {
					selected = true;

				} else if (isCanSelected(temp)) {

					// 进行选择时间限定
					selected = true;
				}

				if (selected) {

					// Copies into the existing mSelectedDate, so earlier getSelectedDate results
					// see the change too.
					mSelectedDate.setTimeInMillis(temp.getTimeInMillis());

					notifySelectedDateChange(mSelectedDate);

					invalidate();
				}

			}
		}
		return true;
	}

	public void setEnableSelectAll(boolean enableSelectAll) {
		this.enableSelectAll = enableSelectAll;
	}

	public void setOnCalendarChangedListener(OnDateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces only the field drawMonthMain uses for selected cells, not the mTypeBg entry under
	 * key 2.
	 */
	public void setSelectDateBg(int resId) {
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}

	/**
	 * Moves both the selection and the shown month to value.
	 */
	public void setShowDate(Calendar value) {

		mSelectedDate.setTimeInMillis(value.getTimeInMillis());

		mCurrentDate.setTimeInMillis(value.getTimeInMillis());

		updateUI();

		postInvalidate();
	}

	/**
	 * Sets text sizes to 16 dp in pixels, colours, titles and decoded bitmaps; the style argument
	 * is not read.
	 */
	public void setStyle(int style) {

		mDayTextSize = (int) (16 * getResources().getDisplayMetrics().density);
		mTitleTextSize = (int) (16 * getResources().getDisplayMetrics().density);
		mWeekDayPaintColor = 0xff6c7173;
		mNormalDayPaintColor = 0xff6c7173;

		mWeekTitle = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		mSelectedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mt_cal_sel_day_bg);
		mNormalBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mt_cal_nor_day_bg);
		mHasRemindFlagBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.mt_cal_rem_day_bg);
		mTitleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mt_cal_date_ban_bg);

		invalidate();
	}

	public void showNextMonth() {
		int month = mCurrentDate.get(Calendar.MONTH);
		// add carries month overflow into the year, e.g. December +1 becomes January of
		// the next year.
		mCurrentDate.add(Calendar.MONTH, 1);
		updateUI();
		notifyCurrentDateChange(mCurrentDate);
	}

	/**
	 * Changes only the year of mCurrentDate, then rebuilds and notifies, like the other stepping
	 * methods.
	 */
	public void showNextYear() {
		int year = mCurrentDate.get(Calendar.YEAR);
		mCurrentDate.set(Calendar.YEAR, year + 1);
		updateUI();
		notifyCurrentDateChange(mCurrentDate);
	}

	public void showPreMonth() {
		int month = mCurrentDate.get(Calendar.MONTH);
		mCurrentDate.add(Calendar.MONTH, -1);
		updateUI();
		notifyCurrentDateChange(mCurrentDate);
	}

	public void showPreYear() {
		int year = mCurrentDate.get(Calendar.YEAR);
		mCurrentDate.set(Calendar.YEAR, year - 1);
		updateUI();
		notifyCurrentDateChange(mCurrentDate);
	}
}
