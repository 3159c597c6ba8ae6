/*
 * One Sxb order: id, amount as a string, creation time, status with color and text, and a
 * direction of buy or sell.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class SxbOrderBean implements Serializable {
    //UID
    public String uid;
    //金额
    public String amount;
    //创建时间
    public String created_at;
    //状态
    public String status;
    //操作类型(买入buy)卖出（sell)
    public String direction;
    //状态颜色
    public String status_color;
    //状态文字
    public String status_text;
}
