/*
 * Date helpers over epoch milliseconds, built on Calendar in the default time zone. All formatting
 * and parsing share one SimpleDateFormat per thread, and each call resets its pattern with
 * applyPattern before use. Month arguments differ by method: getPreviousYearMonth and
 * isCurrentMonth take Calendar's 0-based months, while getMonthRange takes 1-based months. Day
 * counts and billing ranges are derived from calendar fields, not from fixed durations, except
 * daysBetween.
 */
package app.common;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance; every user sets its
   * own pattern first.
   */
  public static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>() {
    @Override public SimpleDateFormat initialValue() {
      return new SimpleDateFormat();
    }
  };

  /**
   * 是否为同一个月份
   *
   * @param startTime 时间毫秒值
   * @param endTime 时间毫秒值
   * @return 是否为同一个月份
   */
  public static boolean isSameMonth(long startTime, long endTime) {
    return formatMillis(startTime, "yyyyMM").equals(formatMillis(endTime, "yyyyMM"));
  }

  public static boolean isSameYear(long startTime, long endTime) {
    return formatMillis(startTime, "yyyy").equals(formatMillis(endTime, "yyyy"));
  }

  /**
   * Hours 10 through 20 inclusive: 20:59 counts as working time, 21:00 does not.
   */
  public static boolean isWorkingHour(long timeMills){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMills);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    return hour>=10 && hour<=20;
  }

  /**
   * 两个时间点的间隔月数
   *
   * @param startTime 时间毫秒值
   * @param endTime 时间毫秒值
   * @return 间隔月数
   */
  public static int monthsBetween(long startTime, long endTime) {
    Calendar start = Calendar.getInstance();
    start.setTimeInMillis(startTime);
    Calendar end = Calendar.getInstance();
    end.setTimeInMillis(endTime);
    final int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH)- start.get(Calendar.MONTH);
    Log.i("DDDDmonthsBetween", (months + (months < 0 ? -1 : 1)) + ":" + formatDateMinute(startTime) + "-" + formatDateMinute(endTime));
    return months + (months < 0 ? -1 : 1);
  }
  /**
   * If parsing fails, the error is printed and the calendar still holds the current time.
   */
  public static Calendar parseCalendar(String dateStr, String pattern) {
    SimpleDateFormat dateFormat = formatCache.get();
    dateFormat.applyPattern(pattern);
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(dateFormat.parse(dateStr));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return calendar;
  }

  /**
   * 两个时间点是否在同一天
   *
   * @param startTime 时间毫秒值
   * @param endTime 时间毫秒值
   * @return true表示在同一天，false反之
   */
  public static boolean isSameDay(long startTime, long endTime) {
    return formatDay(startTime).compareTo(formatDay(endTime)) == 0;
  }

  /**
   * 两个时间点的间隔天数 <b>注意！！1天时间和10天时间返回用这个函数</b>
   * <b>它解决的问题，是如果第1天是23:59，第2天是00:00，差2天都可以</b>
   *
   * @param startTime 时间毫秒值
   * @param endTime 时间毫秒值
   * @return 间隔天数
   */
  public static int daysBetween(long startTime, long endTime) {
    Log.i("DDDDdaysBetween", DateUtils.formatDateMinute(startTime)+"->"+DateUtils.formatDateMinute(endTime));
    long duration = endTime - startTime;
    if (duration <= 24 * 60 * 60 * 1000 && !isSameDate(startTime, endTime)) {// next day within 24 hours counts as 2
      return 2;
    }
    // The 24d literal forces floating-point division so Math.ceil can round a partial day up.
    int days = (int) Math.ceil(duration / (24d * 60 * 60 * 1000));
    return days <= 0 ? 1 : days;
  }

  public static String formatDay(long time){
    return formatMillis(time,"yyyyMMdd");
  }

  public static String formatMillis(long time, String pattern) {
    // A null or empty pattern returns "" without touching the shared formatter.
    if (pattern == null || pattern.isEmpty()) {
      return "";
    }
    SimpleDateFormat dateFormat = formatCache.get();
    dateFormat.applyPattern(pattern);
    return dateFormat.format(new Date(time));
  }

  public static String formatDate(Date date,String pattern){
    SimpleDateFormat dateFormat = formatCache.get();
    dateFormat.applyPattern(pattern);
    return dateFormat.format(date);
  }

  /**
   * 周期记账，格式化记账时间
   *
   * @param billingDay 记账日
   */
  public static String formatBillingDay(int billingDay, String pattern) {
    SimpleDateFormat dateFormat = formatCache.get();
    dateFormat.applyPattern(pattern);
    Calendar today = Calendar.getInstance();
    int today_date = today.get(Calendar.DAY_OF_MONTH);

    if (today_date < billingDay) {
      if (today_date == today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
        return dateFormat.format(today.getTimeInMillis());
      }
      // Moving to day 1 before stepping back a month keeps a day such as 31 from rolling over in a
      // shorter month.
      today.set(Calendar.DAY_OF_MONTH, 1);
      today.set(Calendar.MONTH, today.get(Calendar.MONTH)-1);
      today.set(Calendar.DAY_OF_MONTH, Math.min(today.getActualMaximum(Calendar.DAY_OF_MONTH), billingDay));
    } else {
      today.set(Calendar.DAY_OF_MONTH, billingDay);
    }
    return dateFormat.format(today.getTimeInMillis());
  }

  /**
   * 格式化为yyyy-MM-dd HH:mm:ss
   *
   * @param time 时间毫秒值
   * @return 格式化后的字符串
   */
  public static String formatDateTime(long time) {
    return formatMillis(time, "yyyy-MM-dd HH:mm:ss");
  }

  /**
   * 格式化为yyyy-MM-dd HH:mm
   *
   * @param time 时间毫秒值
   * @return 格式化后的字符串
   */
  public static String formatDateMinute(long time) {
    return formatMillis(time, "yyyy-MM-dd HH:mm");
  }

  public static String formatYearMonth(long time) {
    return formatMillis(time, "yyyyMM");
  }

  public static String formatChineseDate(long time) {
    return formatMillis(time, "yyyy年MM月dd日");
  }

  public static boolean isSameDate(long startTime, long endTime){
    return formatDay(startTime).equals(formatDay(endTime));
  }

  /**
   * 根据账期的开始日期，计算账期的起止时间
   */
  public static long[] getBillingRange(int billingDay) {
    Calendar nowDate = Calendar.getInstance();
    int day = nowDate.get(Calendar.DAY_OF_MONTH);

    long[] billingRange = new long[2];
    if (day < billingDay) {
      if (day == nowDate.getActualMaximum(Calendar.DAY_OF_MONTH)) {
        nowDate.set(Calendar.HOUR_OF_DAY, 0);
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MILLISECOND, 0);
        billingRange[1] = nowDate.getTimeInMillis();

        nowDate.set(Calendar.DAY_OF_MONTH, 1);
        nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH)-1);
        nowDate.set(Calendar.DAY_OF_MONTH, Math.min(nowDate.getActualMaximum(Calendar.DAY_OF_MONTH), billingDay));
        billingRange[0] = nowDate.getTimeInMillis();
      } else {
        nowDate.set(Calendar.DAY_OF_MONTH, 1);
        nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH)-1);
        nowDate.set(Calendar.DAY_OF_MONTH, Math.min(nowDate.getActualMaximum(Calendar.DAY_OF_MONTH), billingDay));
        nowDate.set(Calendar.HOUR_OF_DAY, 0);
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MILLISECOND, 0);
        billingRange[1] = nowDate.getTimeInMillis();

        nowDate.set(Calendar.DAY_OF_MONTH, 1);
        nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH)-1);
        nowDate.set(Calendar.DAY_OF_MONTH, Math.min(nowDate.getActualMaximum(Calendar.DAY_OF_MONTH), billingDay));
        billingRange[0] = nowDate.getTimeInMillis();
      }
    } else {
      nowDate.set(Calendar.DAY_OF_MONTH, 1);
      nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH)-1);
      nowDate.set(Calendar.DAY_OF_MONTH, Math.min(nowDate.getActualMaximum(Calendar.DAY_OF_MONTH), billingDay));
      nowDate.set(Calendar.HOUR_OF_DAY, 0);
      nowDate.set(Calendar.MINUTE, 0);
      nowDate.set(Calendar.SECOND, 0);
      nowDate.set(Calendar.MILLISECOND, 0);
      billingRange[0] = nowDate.getTimeInMillis();

      nowDate.set(Calendar.DAY_OF_MONTH, 1);
      nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH)+1);
      // No clamping is needed here, because this branch has billingDay no greater than today's day
      // of month.
      nowDate.set(Calendar.DAY_OF_MONTH, billingDay);
      billingRange[1] = nowDate.getTimeInMillis();
    }
    return billingRange;
  }

  /**
   * get the year and month of last month
   * @param year original year
   * @param month original month
   * @return year and month of last month
   */
  public static Pair<Integer, Integer> getPreviousYearMonth(int year, int month) {
    // Month is 0-based, so month 0 of a year returns month 11 of the year before. Day 1 keeps the
    // month step from overflowing.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, 1, 0, 0, 0);
    calendar.add(Calendar.MONTH, -1);
    return new Pair<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
  }

  /**
   * get minutes since midnight
   */
  public static int getMinutesOfDay() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  /**
   * get time of three years later
   */
  public static long addThreeYears(long timeMillis) {
    // Calendar.add clamps the day, so a leap-day start lands on the last day of February.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    calendar.add(Calendar.YEAR, 3);
    return calendar.getTimeInMillis();
  }

  /**
   * get time of some days later
   */
  public static long addDays(long timeMillis, int num) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    calendar.add(Calendar.DAY_OF_MONTH, num);
    return calendar.getTimeInMillis();
  }

  /**
   * get time of one month later
   */
  public static long addOneMonth(long timeMillis) {
    Calendar calendar = Calendar.getInstance();
    // The day is clamped to the target month, e.g. day 31 moved into a 30-day month becomes day
    // 30.
    calendar.setTimeInMillis(timeMillis);
    calendar.add(Calendar.MONTH, 1);
    return calendar.getTimeInMillis();
  }

  /**
   * get time of one year later
   */
  public static long addOneYear(long timeMillis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    calendar.add(Calendar.YEAR, 1);
    return calendar.getTimeInMillis();
  }

  public static Pair<Long, Long> getYearRange(int year){
    Calendar calendar = Calendar.getInstance();
    // clear() zeroes every field, so start is midnight on the first day of the year. The end is
    // one millisecond before the next year begins.
    calendar.clear();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, Calendar.JANUARY);
    long start = calendar.getTimeInMillis();
    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    long end = calendar.getTimeInMillis() - 1;
    return new Pair<>(start, end);
  }

  /**
   * get start and end time of the whole month
   */
  public static Pair<Long, Long> getMonthRange(int year, int month){
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(Calendar.YEAR, year);
    // Month is 1-based here. Adding one month to December's start rolls into the next year, so the
    // end is still that month's last millisecond.
    calendar.set(Calendar.MONTH, month-1);
    long start = calendar.getTimeInMillis();
    calendar.add(Calendar.MONTH, 1);
    long end = calendar.getTimeInMillis() - 1;
    return new Pair<>(start, end);
  }

  public static String getChineseWeekday(long timeMillis){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    String weekDay = "";
    switch (calendar.get(Calendar.DAY_OF_WEEK)){
      case Calendar.SUNDAY:
        weekDay = "星期日";
        break;
      case Calendar.MONDAY:
        weekDay = "星期一";
        break;
      case Calendar.TUESDAY:
        weekDay = "星期二";
        break;
      case Calendar.WEDNESDAY:
        weekDay = "星期三";
        break;
      case Calendar.THURSDAY:
        weekDay = "星期四";
        break;
      case Calendar.FRIDAY:
        weekDay = "星期五";
        break;
      case Calendar.SATURDAY:
        weekDay = "星期六";
        break;
    }
    return weekDay;
  }

  public static long getDayStart(int dayCount){
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    // Seconds are set to 1, so the result is 00:00:01 of the day dayCount days from today, not
    // exact midnight.
    calendar.set(Calendar.SECOND, 1);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.DAY_OF_YEAR, dayCount);
    return calendar.getTimeInMillis();
  }

  public static boolean isToday(long time){
    Calendar today = Calendar.getInstance();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Both calendars come from getInstance and are cut to midnight, so equals holds only when they
    // fall on the same local day.
    return today.equals(calendar);
  }

  public static boolean isCurrentMonth(int year, int month){
    Calendar calendar = Calendar.getInstance();
    int currentMonth = calendar.get(Calendar.MONTH);
    int currentYear = calendar.get(Calendar.YEAR);
    return currentMonth == month && currentYear == year;
  }

  public static boolean isInCurrentMonth(long time){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    return isCurrentMonth(year, month);
  }

  public static boolean isInCurrentYear(long time){
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    // The current year is read before the calendar is moved to the given time.
    calendar.setTimeInMillis(time);
    int year = calendar.get(Calendar.YEAR);
    return currentYear == year;
  }
}
