/*
 * Holds three serializable lists of activity items, grouped as icon, banner and list entries.
 */
package com.aldator.timiclient.network.model;

import java.io.Serializable;
import java.util.List;

public class ResponseActivityList implements Serializable {
    public List<ResponseActivityItem> icon;
    public List<ResponseActivityItem> banner;
    public List<ResponseActivityItem> list;
}
