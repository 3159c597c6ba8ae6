/*
 * Holds the ids of completed credit tasks as a list of integers.
 */
package com.aldator.timiclient.network.model;

import java.util.List;

/**
 * 已经完成的积分任务
 */
public class ResponseCompletedCredit extends ResponseBase {
    public List<Integer> data;
}
