/*
 * Produces Calendar objects truncated to a chosen unit, either from a timestamp or from year,
 * month and day numbers. Each coarser method builds on the next finer one, from getSecond up to
 * getYear, and zeroes one more field. Every call returns a new Calendar in the default time zone
 * and locale.
 */
package com.lanbelio.datetime;

import java.util.Calendar;

/*
 * CleanerCalendar, 日历工具类, 它的输出进度是按照顺位进行的. 例如, 你给它一个时间, 并且要求它
 * 只精确到分钟, 那么秒和毫秒都会被忽略
 */
public class CleanerCalendar {
  public static Calendar getDay() {
    return getDay(System.currentTimeMillis());
  }

  public static Calendar getHour() {
    return getHour(System.currentTimeMillis());
  }

  public static Calendar getMinute() {
    return getMinute(System.currentTimeMillis());
  }

  public static Calendar getMonth() {
    return getMonth(System.currentTimeMillis());
  }

  public static Calendar getSecond() {
    return getSecond(System.currentTimeMillis());
  }

  public static Calendar getWeek() {
    return getWeek(System.currentTimeMillis());
  }

  public static Calendar getYear() {
    return getYear(System.currentTimeMillis());
  }

  public static Calendar getDay(long timestamp) {
    // Setting the hour to 0 after getHour has already cleared the minutes, seconds and
    // milliseconds gives midnight of that day.
    Calendar calendar = getHour(timestamp);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    return calendar;
  }

  public static Calendar getHour(long timestamp) {
    Calendar calendar = getMinute(timestamp);

    calendar.set(Calendar.MINUTE, 0);
    return calendar;
  }

  public static Calendar getMinute(long timestamp) {
      Calendar calendar = getSecond(timestamp);

      calendar.set(Calendar.SECOND, 0);
      return calendar;
  }

  public static Calendar getMonth(long timestamp) {
      Calendar calendar = getDay(timestamp);

      calendar.set(Calendar.DAY_OF_MONTH, 1);
      return calendar;
  }

  public static Calendar getSecond(long timestamp) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp);

      calendar.set(Calendar.MILLISECOND, 0);
      return calendar;
  }

  public static Calendar getWeek(long timestamp) {
      Calendar calendar = getDay(timestamp);

      // Steps back to the locale's first day of the week; the +7 keeps the value non-negative.
      // With Monday first, a Wednesday gives (4-2+7)%7 = 2 days back and a Sunday gives (1-2+7)%7
      // = 6.
      calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
      return calendar;
  }

  public static Calendar getYear(long timestamp) {
      Calendar calendar = getMonth(timestamp);

      calendar.set(Calendar.MONTH, 0);
      return calendar;
  }

  public static Calendar getDay(int year, int month, int day) {
      Calendar calendar = getMonth(year, month);
      // Calendar is lenient by default, so a day past the month's end rolls over into the
      // following month.
      calendar.set(Calendar.DAY_OF_MONTH, day);
      return calendar;
  }

  public static Calendar getMonth(int year, int month) {
      Calendar calendar = getYear(year);
      // month is 1-based here and is converted to Calendar's 0-based field, so 1 means January.
      calendar.set(Calendar.MONTH, month - 1);
      return calendar;
  }

  public static Calendar getYear(int year) {
      Calendar calendar = Calendar.getInstance();
      // clear resets every field, so the result is the first instant of the year with nothing
      // carried over from the current time.
      calendar.clear();
      calendar.set(Calendar.YEAR, year);
      return calendar;
  }
}
