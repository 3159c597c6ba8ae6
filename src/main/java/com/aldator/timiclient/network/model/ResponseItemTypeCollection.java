package com.aldator.timiclient.network.model;

import java.util.List;

/**
 * get item type response model
 */
public class ResponseItemTypeCollection extends ResponseBase {
    //流入类型
    public List<RequestItemType> income;

    //流出类型
    public List<RequestItemType> expend;
}
