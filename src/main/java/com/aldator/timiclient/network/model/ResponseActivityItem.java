package com.aldator.timiclient.network.model;

import java.io.Serializable;

/**
 * One entry of ResponseActivityList (icon, banner or list): picture, titles and the link it opens.
 */
public class ResponseActivityItem implements Serializable {
    public String title;
    public String subTitle;
    public String image;
    public String link;
}
