package com.lanbelio.time;

import android.util.Pair;

import com.lanbelio.datetime.TimeRange;

public class TimeUtils {
    /**
     * 某月的时间范围 [月初, 下月初), month 从 1 开始
     */
    public static Pair<Long, Long> getMonthRange(int year, int month) {
        return TimeRange.getMonth(year, month);
    }
}
