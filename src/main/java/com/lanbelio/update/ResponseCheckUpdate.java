package com.lanbelio.update;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

/**
 * 检查升级的返回
 */
@Keep
public class ResponseCheckUpdate {
    /**
     * 状态码
     */
    public int status;
    /**
     * 消息提示
     */
    public String message;
    /**
     * 数据
     */
    public Data data;

    /**
     * 数据
     */
    @Keep
    public static class Data {
        /**
         * 是否强制更新
         */
        public int force;
        /**
         * 描述信息
         */
        public String desc;
        /**
         * 文件地址
         */
        public String url;
        /**
         * 版本信息
         */
        public String version;
        /**
         * 广告图的地址
         */
        public String banner;
        /**
         * 标题
         */
        public String title;
        /**
         * 文件的md5
         */
        public String md5;
        /**
         * 广告图片
         */
        public transient Bitmap pic;
    }
}
