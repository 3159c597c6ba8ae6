/*
 * Classifies ad material as image, video or GIF, and create turns a numeric material code into a
 * constant.
 */
package com.dranero.adcommon.ads.info;

/**
 * 广告素材的分类
 * 视频/图片
 */

public enum  MaterialType {
    IMAGE,  //图片
    VIDEO,  //视频
    GIF,
    ;
    public static MaterialType create(int code) {
        MaterialType materialType;
        // Codes 2 and 3 and any unknown code all give IMAGE, and only 5 gives VIDEO, so create
        // never returns GIF.
        switch(code) {

            case 2:
                materialType = IMAGE;
                break;
            case 3:
                //gif
                materialType = IMAGE;
                break;
            case 5:
                //视频
                materialType = VIDEO;
                break;
            default:
                materialType = IMAGE;
                break;
        }
        return materialType;
    }
}
