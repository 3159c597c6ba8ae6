/*
 * Holds the fields of a reward video ad: vertical and horizontal video URLs and images, duration,
 * app name, icon, download URL and count, button label, cover, background and marker images, and a
 * description. All access goes through plain getters and setters with no validation, so any field
 * may be null or 0 until it is set.
 */
package com.dranero.adcommon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the two image lists, so the List objects stored in them
 * must themselves be serializable.
 */
public class RewardVideoBean implements Serializable {

    private String packageName;
    private String vertical_video_url;
    private String horizontal_video_url;
    /**
     * A plain int; this class sets no unit or range for it.
     */
    private int video_duration;
    private String icon_url;
    private String download_url;
    private String app_name;
    private String btn_name;
    /**
     * Kept as a String rather than a number, so it is carried exactly as it was set.
     */
    private String download_count;
    private String video_url;
    /**
     * An int orientation selector; nothing in this class defines which value means vertical or
     * horizontal.
     */
    private int verticalORhorizontal;
    private String cover_img;
    /**
     * The two image lists have setters but no getters in this class.
     */
    private List<String> horizontal_video_img;
    private List<String> vertical_video_img;
    private String bg_img;
    private String marker_img;
    private String desc;


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVertical_video_url() {
        return vertical_video_url;
    }

    public void setVertical_video_url(String vertical_video_url) {
        this.vertical_video_url = vertical_video_url;
    }

    public String getHorizontal_video_url() {
        return horizontal_video_url;
    }

    public void setHorizontal_video_url(String horizontal_video_url) {
        this.horizontal_video_url = horizontal_video_url;
    }

    /**
     * Stores the list reference passed in, so later changes to that list show through this field.
     */
    public void setVertical_video_img(List<String> vertical_video_img) {
        this.vertical_video_img = vertical_video_img;
    }

    public void setHorizontal_video_img(List<String> horizontal_video_img) {
        this.horizontal_video_img = horizontal_video_img;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getDownload_count() {
        return download_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getVerticalORhorizontal() {
        return verticalORhorizontal;
    }

    public void setVerticalORhorizontal(int verticalORhorizontal) {
        this.verticalORhorizontal = verticalORhorizontal;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public void setBtn_name(String btn_name) {
        this.btn_name = btn_name;
    }

    public String getMarker_img() {
        return marker_img;
    }

    public void setMarker_img(String marker_img) {
        this.marker_img = marker_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
