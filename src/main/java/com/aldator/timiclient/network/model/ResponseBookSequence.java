/*
 * Holds a user id and a sequence string for syncing account books.
 */
package com.aldator.timiclient.network.model;

/**
 * 账本的同步
 */
public class ResponseBookSequence extends ResponseBase{
    public long userId;
    public String sequence;
}
