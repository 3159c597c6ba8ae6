/*
 * Holds the token fetched for uploading images.
 */
package com.aldator.timiclient.network.model;

/**
 * 获取上传图片的token
 */
public class ResponseQiniuToken extends ResponseBase{
    public String token;
}
