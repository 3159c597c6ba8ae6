/*
 * One notification message with its publish time, link, category, type and extra text.
 */
package com.aldator.timiclient.network.model;

/**
 * 通知消息响应内容
 */
public class ResponseNews extends ResponseBase {
    public long id;
    public long publish_time;
    public String title;
    public int is_delete;
    public String url;
    public String category;
    public int type;
    public String ext;
}
