package com.chinaums.pppay.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A spinner date picker that can hide its day field, for a card's expiry month.
 */
public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context) {
        super(context);
        setCalendarViewShown(false);
    }

    /** false hides the day field, leaving year and month. */
    public void setDayOption(boolean showDay) {
        int id = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = id == 0 ? null : findViewById(id);
        if (day != null) {
            day.setVisibility(showDay ? View.VISIBLE : View.GONE);
        }
    }
}
