/*
 * Sends the ad expose and click events to SensorsTracker.trackEvent. Both carry the same four
 * properties in a fixed order: source, page, pos_id and platform, each passed through as given.
 */
package app.analytics.event.report;

import app.analytics.SensorsTracker;

/**
 * 广告上报：来源、页面、广告位、平台
 */
public class AdReporter {

    public static void reportExpose(String source, String page, String posId, String platform) {
        SensorsTracker.trackEvent("ad_show", "source", source, "page", page, "pos_id", posId, "platform", platform);
    }

    public static void reportClick(String source, String page, String posId, String platform) {
        SensorsTracker.trackEvent("ad_click", "source", source, "page", page, "pos_id", posId, "platform", platform);
    }
}
