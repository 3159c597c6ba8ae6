/*
 * Common parent of the response models; adds only the requesting user's id.
 */
package com.aldator.timiclient.network.model;

/**
 * Response的基类，requestUserId 记录发起请求的用户id，用于匹配返回
 */
public class ResponseBase {
    /**
     * Marked transient, so Java serialization leaves this id out.
     */
    public transient long requestUserId;
}
