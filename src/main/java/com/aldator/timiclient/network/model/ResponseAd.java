/*
 * Describes one advertisement from the server, plus local counters for how often it has been
 * shown.
 */
package com.aldator.timiclient.network.model;

import java.io.Serializable;

public class ResponseAd extends ResponseBase implements Serializable{
    public long id;
    public String subTitle;
    public String title;
    public String image;
    public String link;
    public String linkLabel;
    //位置 0:弹窗广告,  1:软件启动广告  2: 横幅广告
    public int location;

    /**
     * showTimes and lastShowTime start at 0 when the object is constructed.
     */
    public int showTimes = 0;
    public long lastShowTime = 0;

    public String creative_id;
}
