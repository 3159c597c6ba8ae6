/*
 * Holds string constants for the ad server: the names of reward-video events, and the keys and
 * values used in reports.
 */
package com.jalvorix.ad.sdk.util;

/** Event names and report keys sent to the ad server. */
public interface AdKeys {
    /**
     * Event names, one for each stage of a reward video from load to close or error.
     */
    String REWARD_VIDEO_SHOW = "reward_video_show";
    String REWARD_VIDEO_LOAD_SUCCESS = "reward_video_load_success";
    String REWARD_VIDEO_CACHED = "reward_video_cached";
    String REWARD_VIDEO_REWARD = "reward_video_reward";
    String REWARD_VIDEO_COMPLETE = "reward_video_complete";
    String REWARD_VIDEO_CLOSE = "reward_video_close";
    String REWARD_VIDEO_ERROR = "reward_video_error";

    /**
     * Keys of report fields; REPORT_TYPE_INNER_VIEW is a value for KEY_REPORT_TYPE.
     */
    String KEY_REPORT_TYPE = "report_type";
    String REPORT_TYPE_INNER_VIEW = "inner_view";
    String KEY_DEVICE_ID = "device_id";
    String KEY_APP_VERSION = "app_version";
    String KEY_CHANNEL = "channel";
    String KEY_SOURCE = "source";
    String KEY_POSITION = "position";
    String KEY_DURATION = "duration";
}
