/*
 * Response for choosing a coupon on an order: candidate coupons plus balance, start and deduct
 * amounts, firewood_rate, a bonus flag, and rule and unavailable texts.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class OrderCouponApiBean extends BaseApiBean {
    public OrderCouponContent data;

    public static class OrderCouponContent {
        public ArrayList<MyCouponBean> coupons;
        public double balance;
        public double start_amount;
        public double deduct_amount;
        public double firewood_rate;
        public boolean is_accepting_bonus;
        public String usage_rules;
        public String unavailable_text;
    }
}
