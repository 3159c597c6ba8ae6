package com.aldator.timiclient.network.model;

import java.util.List;

/**
 * 充值记录响应
 */
public class ResponseStoreRecord {
    public String order_code;   //订单唯一标示
    public String order_name; //订单名称
    public int order_price; //支付金额 ： 单位 -> 分
    public int order_status; //订单状态 -1 ： 交易关闭 0:待支付 1： 已支付
    public String pay_channel; //银行卡支付渠道：中文名称
    public String pay_peroid;  //周期: ：year,month,3year, forever
    public int extend_days;  //累计可领 积分天数
    public long create_time; //创建时间
    public long update_time; //更新时间
    public List<ResponseStoreRecord> data;

    /**
     * Converts fen to yuan as a double, e.g. 1999 gives about 19.99.
     */
    public double getOrder_price() {
        return order_price * 0.01;
    }

    /**
     * Returns the raw fen value unscaled, e.g. 1999 stays 1999.
     */
    public int getOrder_credit_price() {
        return order_price;
    }

}
