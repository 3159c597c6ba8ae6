package com.aldator.timiclient.network.model;

import java.util.List;

/**
 * 通知消息的返回内容 类型 和 获取列表
 */
public class ResponseNewsList extends ResponseBase{
    /**
     * data holds the message list; it may be empty.
     */
    public List<ResponseNews> data;
}
