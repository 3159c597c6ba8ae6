/*
 * Shows a popup with two looping wheels, hour 0 to 23 and minute 0 to 55 in steps of 5, and
 * reports the chosen time to a listener as minutes since midnight. getPopupView fills each wheel
 * with a PaddedNumberAdapter, which repeats its list 100 times and wraps indexes by modulo, then
 * starts both wheels mid-range. The finish button parses the shown labels back into numbers. The
 * cancel icon and a touch outside both call onCancel. Callbacks fire only if setEventListener was
 * called, but the dialog is dismissed either way.
 */
package com.aldator.timiclient.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.BasePopupDialog;
import com.aldator.timiclient.ui.view.WheelAdapter;
import com.aldator.timiclient.ui.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountingNotificationTimeDialog extends BasePopupDialog implements View.OnClickListener {
    public WheelView mHourView;
    public WheelView mMinuteView;

    public SelectAccountingNotificationTimeDialog(Context context) {
        super(context);
    }

    /**
     * Collects start, start + step and so on while the value stays below end, so end itself is
     * left out: (0, 24, 1) gives 0 to 23 and (0, 60, 5) gives 0, 5, up to 55, twelve values. It
     * returns null when start > end or step is 0, and an empty list when start equals end.
     */
    private List<Integer> getIntArray(int start, int end, int step) {
        if (start > end || step == 0) return null;
        List<Integer> array = new ArrayList<>();
        while (start < end) {
            array.add(start);
            start += step;
        }
        return array;
    }

    @Override
    public View getPopupView(LayoutInflater inflater, ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_accounting_noti_time, container, false);
        mHourView = (WheelView) view.findViewById(R.id.wv_hour);
        mMinuteView = (WheelView) view.findViewById(R.id.wv_minute);
        mHourView.setAdapter(new PaddedNumberAdapter(getIntArray(0, 24, 1)));
        mMinuteView.setAdapter(new PaddedNumberAdapter(getIntArray(0,60, 5)));
        // start near the middle of the repeated item list so the wheels can scroll both ways
        mHourView.setCurrentItem(1221);
        mMinuteView.setCurrentItem(600);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClickOutside() {
        if (mEventListener != null) mEventListener.onCancel();
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                if (mEventListener != null) mEventListener.onCancel();
                dismiss();
                break;
            case R.id.tv_finish:
                if (mEventListener != null) {
                    // The labels are zero-padded, so "21" and "05" parse to 21 and 5 and the
                    // listener gets 21 * 60 + 5 = 1265.
                    int hour = Integer.parseInt(mHourView.getTextItem(mHourView.getCurrentItem()));
                    int minute = Integer.parseInt(mMinuteView.getTextItem(mMinuteView.getCurrentItem()));
                    mEventListener.onConfirm(hour * 60 + minute);
                }
                dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public interface EventListener {
        void onConfirm(int time);

        void onCancel();
    }

    public EventListener mEventListener;

    public class PaddedNumberAdapter implements WheelAdapter {
        public List<Integer> items;

        public PaddedNumberAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public String getItem(int index) {
            // Wraps a repeated index back onto the real list, so index 1221 of 24 hours reads item
            // 21; "%02d" turns 5 into "05", which fits the maximum length of 2.
            index %= items.size();
            return String.format("%02d", items.get(index));
        }

        @Override
        public int getItemsCount() {
            // A null list reports 0 items; otherwise the values are repeated 100 times, so a wheel
            // can be scrolled far in either direction.
            return items == null ? 0 : items.size() * 100;
        }

        @Override
        public int getMaximumLength() {
            return 2;
        }
    }
}
