package com.aldator.timiclient.network.model;

/**
 * 红点相关 model
 */
public class ResponseRedDot {
    //推送数量
    public int notice;

    //福利商城信息
    public int welfare;

    //产品信息
    public int product;

    /**
     * This type does not extend ResponseBase. The counts are read from the nested data object,
     * which reuses the same class.
     */
    public ResponseRedDot data;
}
