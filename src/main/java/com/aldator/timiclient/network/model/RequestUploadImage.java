package com.aldator.timiclient.network.model;

/**
 * typeId is read against type, so the two must always be set as a pair.
 */
public class RequestUploadImage {
    //请求其他接口的主键id
    public long typeId;

    //类型 0: item 1：book 2:用户
    public int type;

    //文件本地路径
    public String fileLocalPath;
}
