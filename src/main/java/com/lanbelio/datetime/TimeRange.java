/*
 * A half-open range of epoch milliseconds for a day or a month, with the start taken from
 * CleanerCalendar.
 */
package com.lanbelio.datetime;

import android.util.Pair;

import java.util.Calendar;

/**
 * 时间范围 [first, second), 单位毫秒: second 为下一个时段的起点
 */
public class TimeRange extends Pair<Long, Long> {
    public TimeRange(Long first, Long second) {
        super(first, second);
    }

    public static TimeRange getDay() {
        Calendar start = CleanerCalendar.getDay();
        // The start is cloned so that adding to the end leaves the start unchanged.
        Calendar end = (Calendar) start.clone();
        // Calendar.add keeps the time of day in the default zone, so a day that crosses a
        // daylight-saving change lasts 23 or 25 hours, not 24.
        end.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeRange(start.getTimeInMillis(), end.getTimeInMillis());
    }

    public static TimeRange getMonth() {
        return getMonth(System.currentTimeMillis());
    }

    public static TimeRange getMonth(long timestamp) {
        return ofMonth(CleanerCalendar.getMonth(timestamp));
    }

    /**
     * @param month 从 1 开始, 同 CleanerCalendar.getMonth(int, int)
     */
    public static TimeRange getMonth(int year, int month) {
        return ofMonth(CleanerCalendar.getMonth(year, month));
    }

    private static TimeRange ofMonth(Calendar start) {
        Calendar end = (Calendar) start.clone();
        // If the start is 1 Jan 00:00, the end is 1 Feb 00:00; Calendar.add takes care of month
        // lengths and leap years.
        end.add(Calendar.MONTH, 1);
        return new TimeRange(start.getTimeInMillis(), end.getTimeInMillis());
    }
}
