/*
 * Reply to a bill upload, holding a success flag.
 */
package com.aldator.timiclient.network.model;

/**
 * 上传最新账单的返回 model
 */
public class ResponseUploadBill extends ResponseBase{
    public boolean success;
}
