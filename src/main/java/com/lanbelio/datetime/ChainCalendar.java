/*
 * Wraps one Calendar per instance so that add calls can be chained. The instance starts at the
 * current time, or at a given millisecond time, in the default zone.
 */
package com.lanbelio.datetime;

import java.util.Calendar;

/**
 * 可链式调用的 Calendar
 */
public class ChainCalendar {
    private final Calendar calendar = Calendar.getInstance();

    public static ChainCalendar getInstance() {
        return new ChainCalendar();
    }

    public static ChainCalendar getInstance(long timeInMillis) {
        ChainCalendar chain = new ChainCalendar();
        chain.calendar.setTimeInMillis(timeInMillis);
        return chain;
    }

    public ChainCalendar add(int field, int amount) {
        calendar.add(field, amount);
        // Returning this allows chained calls such as add(...).add(...).
        return this;
    }

    public int get(int field) {
        return calendar.get(field);
    }

    /**
     * Returns the wrapped Calendar itself, so changes made to it show up in this chain.
     */
    public Calendar get() {
        return calendar;
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }
}
