/*
 * Holds the static constants for reward video: callback types, error causes, orientation flags,
 * codes pairing ad orientation with material orientation, and the event names reported during
 * playback.
 */
package com.dranero.adcommon.ads.info;

public class RewardVideoType {
    /**
     * 展示类型
     */

    public static final int SHOW_TYPE = 0;
    public static final int ERROR_TYPE =1;
    public static final int VERIFY_TYPE =2;
    public static final int CLICK_TYPE =3;
    public static final int CLOSE_TYPE =4;

    /**
     * Error codes reuse 1 to 4 like the callback types above, so a number has meaning only
     * together with the group it came from.
     */
    public static final int error_noad =1;
    public static final int error_Player =2;
    public static final int error_net=3;
    public static final int error_noID=4;

    /**
     * The paired codes below run from 0 to 5. The vertical-ad, vertical-material pair is 2 and the
     * vertical-ad, landscape-material pair is 3.
     */
    public static final int horizontal = 1;
    public static final int vertical = 0;
    // 横版广告+横版素材
    public static final int H_H_VIDEO_H_IMG = 0;
    // 横版广告+竖版素材
    public static final int H_H_VIDEO_V_IMG = 1;
    // 竖版广告+横版素材
    public static final int V_V_VIDEO_H_IMG = 3;
    // 竖版广告+竖版素材
    public static final int V_V_VIDEO_V_IMG = 2;
    // 横版广告+横版素材
    public static final int V_H_VIDEO_H_IMG = 4;
    // 横版广告+竖版素材
    public static final int V_H_VIDEO_V_IMG = 5;

    /**
     * The string values, not the constant names, are the event identifiers, so changing a value
     * changes what gets reported.
     */
    public static final String REPORT_SHOW ="show";


    public static final String REPORT_CLOSE ="click_close";
    public static final String REPORT_REPLAY ="replay";
    public static final String REPORT_SKIP ="skip";
    public static final String REPORT_OPEN_VOLUME ="open_volime";
    public static final String REPORT_MUTE ="mute";

    public static final String REPORT_CLICK_DOWNLOAD ="click_download";
    //视频播放中

    public static final String REPORT_START ="start";

    /**
     * Playback progress marks are the fraction strings "1/4", "1/2" and "3/4" rather than numbers.
     */
    public static final String REPORT_A_HALF ="1/2";

    public static final String REPORT_Quarter ="1/4";

    public static final String REPORT_Three_FOURTHS ="3/4";

    //视频播放结束

    public static final String REPORT_VIDEO_COMPLETE ="video_complete";



    public static final String REPORT_DOWNLOAD_COMPLETE ="download_complete";

    public static final String REPORT_OPEN_APP ="open_app";



}
