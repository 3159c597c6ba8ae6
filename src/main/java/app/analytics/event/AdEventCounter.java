/*
 * Counts the three ad events (receive, expose and click). Each method hands its event name and the
 * caller's alternating key, value params to EventReporter.reportEventPairs unchanged, without
 * checking the pairs.
 */
package app.analytics.event;

import android.content.Context;

import app.common.stats.EventReporter;

/**
 * 广告事件计数：收到、曝光、点击，params 为 键、值 交替排列
 */
public class AdEventCounter {

    public static void countReceive(Context context, Object... params) {
        EventReporter.reportEventPairs(context, "ad_receive", params);
    }

    public static void countExpose(Context context, Object... params) {
        EventReporter.reportEventPairs(context, "ad_show", params);
    }

    public static void countClick(Context context, Object... params) {
        EventReporter.reportEventPairs(context, "ad_click", params);
    }
}
