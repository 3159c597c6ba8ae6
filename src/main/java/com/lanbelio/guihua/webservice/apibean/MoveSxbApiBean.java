/*
 * Response describing one Sxb withdrawal: amount held, amount being redeemed, what remains, the
 * fee, status text and the receiving bank card.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class MoveSxbApiBean extends BaseApiBean {
    public MoveRedeemBean data;

    /**
     * Values are server-supplied; remaining_amount is not recomputed from amount and redeem_amount
     * here.
     */
    public static class MoveRedeemBean implements Serializable {
        //投资额
        public double amount;
        //本次提现额
        public double redeem_amount;
        //提现后剩余投资额
        public double remaining_amount;
        //产品ID
        public String product_id;
        //提示状态
        public String status;

        //提示文字
        public String status_text;
        //账户描述
        public String bankcard_desc;
        //账户ID
        public String bankcard_id;
        //手续费
        public double service_fee;
    }
}
