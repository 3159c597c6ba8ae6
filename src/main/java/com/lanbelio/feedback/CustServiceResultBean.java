/*
 * Read-only reply from the customer-service server: the message id, return info, creation time and
 * the list of messages it returned. Fields have no setters, so only deserialization can fill them.
 */
package com.lanbelio.feedback;

import java.util.List;

/**
 * 客服服务器对发送消息或历史消息请求的回复
 */
public class CustServiceResultBean {
    private String msgId;
    private String retInfo;
    private long createTime;
    private List<CustMessageBean> result;

    public String getMsgId() {
        return msgId;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<CustMessageBean> getResult() {
        return result;
    }
}
