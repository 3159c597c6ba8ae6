package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * coupon_benefit and profit_annual_rate are primitive doubles here, so absence reads as 0 rather
 * than null, unlike SavingOrderBean. profit_period holds its enclosing ProfitPeriodBean.
 */
public class XinMiOrderBean implements Serializable {
    //uid
    public String uid;
    //用户
    public UserBean user;
    //订单ID
    public String asset_id;
    //状态
    public String status;
    //状态文本
    public String status_text;
    //状态颜色
    public String status_color;
    //产品
    public ProductBean product;
    //起息日期
    public String start_date;
    //到期日期
    public String due_date;
    //订单金额
    public double amount;
    //创建时间
    public String created_at;
    //获积分
    public int points;
    //确认描述
    public String confirm_desc;
    //银行卡
    public BankCardBean bankcard;
    //期限
    public ProfitPeriodBean.Period profit_period;
    /**
     * This is a primitive double, so an absent deduction reads as 0.
     */
    public double new_comer_deduction;
    //新手加息描述
    public String new_comer_deduction_desc;
    //活动类型
    public String activity_type;
    //实际加息描述
    public String display_coupon_benefit;
    //实际加息数值
    public double coupon_benefit;
    //优惠券
    public CouponBean coupon;
    //收益
    public double expected_profit;
    //活动红包额
    public String display_redpacket_amount;
    //预计年化收益
    public double profit_annual_rate;
}
