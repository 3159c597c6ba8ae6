package com.aldator.timiclient.network.model;

/**
 * 上传图片返回信息
 */
public class ResponseUploadImage extends ResponseBase{
    //上传图片的url
    public String url;

    //请求参数
    public RequestUploadImage requestUploadImage;

}
