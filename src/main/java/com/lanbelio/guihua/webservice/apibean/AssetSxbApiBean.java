/*
 * Response wrapper whose data field carries a user's Sxb holding: amounts, yesterday and
 * cumulative profit, rate-hike state and timing, and the WalletProductBean it belongs to.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class AssetSxbApiBean extends BaseApiBean {
    //数据
    public AssetSxbBean data;

    /**
     * Static nested, so it can be created without an enclosing AssetSxbApiBean; the hike_* fields
     * describe one rate boost and its countdown.
     */
    public static class AssetSxbBean implements Serializable {
        //关联用户ID
        public int uid;
        //持有金额
        public double hold_amount;
        //昨日收益
        public double yesterday_profit;
        //持有收益（累计收益）
        public double hold_profit;
        //加息状态
        public String hike_status;
        //剩余计息天数
        public int hike_remaining_days;
        //等待计息天数
        public int hike_days_to_effect;
        //加息收益率
        public double hike_rate;
        //加息生效日期
        public String hike_effect_date;
        //折合年化收益率
        public double actual_annual_rate;
        //加息奖励金额
        public double hike_amount;
        //可剩余免费提现次数
        public double residual_redemption_times;
        //帮助地址
        public String help_url;
        //随心包产品
        public WalletProductBean product;
    }
}
