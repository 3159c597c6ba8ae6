/*
 * Response before an Sxb withdrawal: minimum amount, today's remaining quota, expected payback
 * date, fee rate and fixed fee, free withdrawals left and bank card.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class SxbPreRedeemApiBean extends BaseApiBean {
    public PreRedeemBean data;

    /**
     * The fee appears as a rate and as a fixed amount; nothing here combines them.
     */
    public static class PreRedeemBean implements Serializable {
        //本次可提现的金额下限
        public double min_redeem_amount;
        //预计到账时间
        public String expect_payback_date;
        //今日剩余可提现额度
        public double remaining_amount_today;

        //服务费
        public double service_fee_rate;
        //固定服务费
        public double fixed_service_fee;
        //服务费说明
        public String service_fee_desc;
        //服务规则
        public String redeem_rule_url;
        //免费提现次数
        public int residual_redemption_times;
        //支付卡描述
        public String bankcard_desc;
        //支付卡 ID
        public String bankcard_id;
    }
}
