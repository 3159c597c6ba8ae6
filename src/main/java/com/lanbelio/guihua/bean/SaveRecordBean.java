/*
 * Turns a SavingOrderBean from the web layer into a serializable record for one saved investment
 * order. Either setter overwrites the fields from the order and builds fresh YearReturn,
 * BuyTimeLimit and BuyTimeLimit.Period objects. Rate and period come from wrapped_product when it
 * is present and from product otherwise. The two-argument setter also stores isShowData and the
 * display strings for the coupon and red packet. It does not copy benefit_rich_desc.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.SavingOrderBean;

import java.io.Serializable;

public class SaveRecordBean implements Serializable {

    public Double new_comer_deduction;//标的折扣
    public String partner;//资管方名称

    public String uid; //定期业务id
    public String asset_id; //产品id
    public String transaction_number;//交易编号
    public double amount; //投资金额
    public String created_at; //交易时间
    public String status; //状态
    public String status_text;
    public String status_color;
    public Double estimated_earnings; //预估收益
    public String confirmation_time; //收益说明
    public String expiration_date; //到期日期
    //费率
    public Double profit_annual_rate;
    //投资期限
    public BuyTimeLimit profit_period;
    public YearReturn profit_percent;
    public BuyTimeLimit.Period periodShow;
    public String payment_card_name;
    public String payment_card_num;
    //特约回款红包和联合返利
    public String display_coupon_benefit;
    public String display_redpacket_amount;
    //特约回款红包
    public String benefit_desc;
    public String benefit_rich_desc;
    public Double voucher_benefits;
    //标的类型
    public String activity_type;
    public String channel_tag;
    //新手标
    public String new_comer_deduction_desc;
    /**
     * Starts false and is changed only by the two-argument setter, so the one-argument setter
     * leaves any earlier value in place.
     */
    public boolean isShowData = false;

    /**
     * Reads savingOrderBean.product, bankcard and bankcard.bank without null checks, so callers
     * must supply orders where all three are set.
     */
    public void setSavingOrderBean(SavingOrderBean savingOrderBean) {
        uid = savingOrderBean.uid;
        asset_id = savingOrderBean.asset_id;
        amount = savingOrderBean.amount;
        created_at = savingOrderBean.created_at;
        // New holders are made on every call, so values from an earlier order never leak through.
        // If the source profit_percent is null, YearReturn keeps max = min = 0.
        profit_percent = new YearReturn();
        profit_period = new BuyTimeLimit();
        // A wrapped product takes precedence for rate and period. activity_type is only written in
        // this branch, so for an unwrapped order it keeps whatever it held before.
        if (savingOrderBean.wrapped_product == null) {
            profit_percent.setProfitPercent(savingOrderBean.product.profit_percent);
            profit_period.setProfitPeriod(savingOrderBean.product.profit_period);
        } else {
            profit_percent.setProfitPercent(savingOrderBean.wrapped_product.profit_percent);
            profit_period.setProfitPeriod(savingOrderBean.wrapped_product.profit_period);
            activity_type = savingOrderBean.wrapped_product.activity_type;
        }
        status = savingOrderBean.status;
        status_text = savingOrderBean.status_text;
        estimated_earnings = savingOrderBean.expected_profit;
        voucher_benefits = savingOrderBean.coupon_benefit;
        confirmation_time = savingOrderBean.confirm_desc;
        expiration_date = savingOrderBean.due_date;
        payment_card_name = savingOrderBean.bankcard.bank.name;
        payment_card_num = savingOrderBean.bankcard.card_number;
        // The transaction number shown is the same value as uid.
        transaction_number = savingOrderBean.uid;
        status_color = savingOrderBean.status_color;
        profit_annual_rate = savingOrderBean.profit_annual_rate;
        // periodShow is built from the order's own profit_period, not from the product period
        // chosen above.
        periodShow = new BuyTimeLimit.Period();
        periodShow.setPeriod(savingOrderBean.profit_period);
        // With no coupon, benefit_desc and benefit_rich_desc keep their earlier values instead of
        // being cleared.
        if (savingOrderBean.coupon != null) {
            benefit_desc = savingOrderBean.coupon.kind.benefit_desc;
            benefit_rich_desc = savingOrderBean.coupon.kind.benefit_rich_desc;
        }

        // partner always comes from product, even when wrapped_product supplied the rate and
        // period.
        partner = savingOrderBean.product.partner;

        new_comer_deduction = savingOrderBean.new_comer_deduction;
        new_comer_deduction_desc = savingOrderBean.new_comer_deduction_desc;
        channel_tag = savingOrderBean.channel_tag;
    }

    /**
     * Copies the same fields as the one-argument setter and additionally stores isShowData and the
     * two display_* strings. It does not set benefit_rich_desc.
     */
    public void setSavingOrderBean(SavingOrderBean savingOrderBean, boolean isShowData) {
        uid = savingOrderBean.uid;
        asset_id = savingOrderBean.asset_id;
        amount = savingOrderBean.amount;
        created_at = savingOrderBean.created_at;
        profit_percent = new YearReturn();
        profit_period = new BuyTimeLimit();
        if (savingOrderBean.wrapped_product == null) {
            profit_percent.setProfitPercent(savingOrderBean.product.profit_percent);
            profit_period.setProfitPeriod(savingOrderBean.product.profit_period);
        } else {
            profit_percent.setProfitPercent(savingOrderBean.wrapped_product.profit_percent);
            profit_period.setProfitPeriod(savingOrderBean.wrapped_product.profit_period);
            activity_type = savingOrderBean.wrapped_product.activity_type;
        }
        status = savingOrderBean.status;


        this.isShowData = isShowData;

        status_text = savingOrderBean.status_text;
        estimated_earnings = savingOrderBean.expected_profit;
        voucher_benefits = savingOrderBean.coupon_benefit;
        confirmation_time = savingOrderBean.confirm_desc;
        expiration_date = savingOrderBean.due_date;
        payment_card_name = savingOrderBean.bankcard.bank.name;
        payment_card_num = savingOrderBean.bankcard.card_number;
        transaction_number = savingOrderBean.uid;
        status_color = savingOrderBean.status_color;
        profit_annual_rate = savingOrderBean.profit_annual_rate;
        periodShow = new BuyTimeLimit.Period();
        periodShow.setPeriod(savingOrderBean.profit_period);
        display_coupon_benefit = savingOrderBean.display_coupon_benefit;
        display_redpacket_amount = savingOrderBean.display_redpacket_amount;
        // Only benefit_desc is taken from the coupon here.
        if (savingOrderBean.coupon != null) {
            this.benefit_desc = savingOrderBean.coupon.kind.benefit_desc;
        }

        partner = savingOrderBean.product.partner;
        new_comer_deduction = savingOrderBean.new_comer_deduction;
        new_comer_deduction_desc = savingOrderBean.new_comer_deduction_desc;
        channel_tag = savingOrderBean.channel_tag;
    }
}
