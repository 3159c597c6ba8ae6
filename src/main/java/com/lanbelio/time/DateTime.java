/*
 * Keeps one Calendar, starting at the current time, behind chainable setters: create or of builds
 * it, reset and set return the same object, and toCalendar hands out the live Calendar, so changes
 * made through it show in later get calls.
 */
package com.lanbelio.time;

import java.util.Calendar;

/**
 * 可链式设置的时间
 */
public class DateTime {
    private final Calendar calendar = Calendar.getInstance();

    public static DateTime create() {
        return new DateTime();
    }

    public static DateTime of(long timeInMillis) {
        DateTime dateTime = new DateTime();
        dateTime.calendar.setTimeInMillis(timeInMillis);
        return dateTime;
    }

    /**
     * 清空全部字段 (秒与毫秒为 0)
     */
    public DateTime reset() {
        calendar.clear();
        return this;
    }

    /**
     * @param month 从 1 开始
     */
    public DateTime set(int year, int month, int day, int hour, int minute) {
        // Calendar months count from 0, so month 3 becomes 2 here.
        calendar.set(year, month - 1, day, hour, minute);
        return this;
    }

    public int get(int field) {
        return calendar.get(field);
    }

    public Calendar toCalendar() {
        return calendar;
    }
}
