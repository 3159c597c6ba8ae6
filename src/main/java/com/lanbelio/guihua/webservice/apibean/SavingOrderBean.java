package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * coupon_benefit and profit_annual_rate are boxed Doubles and may be null, unlike the primitive
 * fields of the same names in XinMiOrderBean. profit_period is a ProfitPeriodBean.Period, so
 * serializing it also writes its enclosing ProfitPeriodBean.
 */
public class SavingOrderBean implements Serializable {
    //订单UID
    public String uid;
    //用户
    public UserBean user;
    //单号：
    public String asset_id;
    //状态：:未支付（unpaid）/支付成功（paying/success）/支付失败（backed）
    public String status;
    //状态文字
    public String status_text;
    //颜色
    public String status_color;
    //产品详情
    public ProductBean product;
    //起息日，产品结算起息日
    public String start_date;
    //回款日，产品到期时间
    public String due_date;
    //投资金额：
    public double amount;

    //投资时间
    public String created_at;
    //积分
    public int points;
    //银行卡
    public BankCardBean bankcard;
    //确认描述
    public String confirm_desc;
    //期限：
    public ProfitPeriodBean.Period profit_period;
    //新手减免额
    public double new_comer_deduction;
    //免息扣减
    public String new_comer_deduction_desc;
    //支付方式：
    public String channel_tag;
    //优惠显示文字
    public String display_coupon_benefit;
    //优惠数字：
    public Double coupon_benefit;
    //优惠券：
    public CouponBean coupon;
    //付款流水号
    public String stashed_payment_id;
    //收益  该收益为应得收益
    public double expected_profit;
    //年利率(double)
    public Double profit_annual_rate;
    //如果是包装产品，产品详情展示
    public ProductBean wrapped_product;
    //红包金额显示文字
    public String display_redpacket_amount;
}
