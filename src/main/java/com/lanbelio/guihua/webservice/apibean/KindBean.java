/*
 * Coupon kind: id, expiry length in days held as a string, plain and rich benefit text, and text
 * on obtaining and using it.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class KindBean implements Serializable {
    //id
    public String uid;
    //过期时间天数
    public String expire_days;
    //奖励描述
    public String benefit_desc;
    //奖励描述
    public String benefit_rich_desc;
    //获得以及使用说明
    public String obtention_desc;
}
