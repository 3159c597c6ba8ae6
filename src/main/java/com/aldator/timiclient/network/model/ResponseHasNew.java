/*
 * Reports how many unread messages exist.
 */
package com.aldator.timiclient.network.model;

/**
 * 有无未读消息
 */
public class ResponseHasNew extends ResponseBase{
    public int new_count;
}
