package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldator.timiclient.R;

import java.util.Calendar;

/**
 * Month calendar in a dialog. A tap on a day reports it through EventListener.onSelectTime; the
 * caller dismisses the dialog.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener, CalendarView.OnDateChangeListener {

    public interface EventListener {
        void onSelectTime(Calendar time);
    }

    private final CalendarView mCalendarView;
    private final TextView mTitleTv;
    private EventListener mEventListener;

    public CalendarDialog(Context context) {
        super(context, R.style.DialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        mCalendarView = (CalendarView) findViewById(R.id.cal_view);
        mTitleTv = (TextView) findViewById(R.id.cal_title);
        findViewById(R.id.cal_prev).setOnClickListener(this);
        findViewById(R.id.cal_next).setOnClickListener(this);
        mCalendarView.setOnCalendarChangedListener(this);
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    /**
     * true lets any day be picked (the ends of a range); false keeps the calendar's own limit of
     * 2012-01-01 to today.
     */
    public void setRangeSelect(boolean rangeSelect) {
        mCalendarView.setEnableSelectAll(rangeSelect);
    }

    public void setSelectDateBg(int resId) {
        mCalendarView.setSelectDateBg(resId);
    }

    /**
     * Shows the month of the given day with that day selected.
     */
    public void show(Calendar date) {
        mCalendarView.setShowDate(date);
        onCurrentShowDateChange(date);
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cal_prev) {
            mCalendarView.showPreMonth();
        } else if (v.getId() == R.id.cal_next) {
            mCalendarView.showNextMonth();
        }
    }

    @Override
    public void onSelectedDateChange(Calendar date) {
        if (mEventListener != null) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(date.getTimeInMillis());
            mEventListener.onSelectTime(time);
        }
    }

    @Override
    public void onCurrentShowDateChange(Calendar newDate) {
        mTitleTv.setText(String.format("%d年%d月", newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH) + 1));
    }
}
