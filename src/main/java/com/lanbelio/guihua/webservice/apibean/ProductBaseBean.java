package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the shared base of HoarderProductBean and WalletProductBean. quota and showing_quota are
 * separate fields, so the shown figure may differ from quota.
 */
public class ProductBaseBean implements Serializable {
    //uid
    public String uid;
    //产品名字
    public String name;
    //年利率
    public double annual_rate;
    //标题
    public String title;
    //标签
    public ArrayList<String> tags;
    //最大投入额
    public double max_amount;
    //最小投入额
    public double min_amount;
    //step: 金额步长
    public double step;
    //周期
    public PeriodBean period;
    //提现规则
    public String withdraw_rule;
    //起息日期
    public String start_date;
    //项目介绍url
    public String intro_url;
    //活动描述
    public String activity_title;
    //活动描述
    public String activity_introduction;
    //购买合同URL
    public String agreement_url;
    //产品额度
    public double quota;
    //产品显示的额度
    public double showing_quota;
    //产品展示状态
    public ProductStateBean display_status;
    //更多
    public Annotations annotations;
    //优先级
    public int showing_priority;
    /**
     * vendor may be null, and its uid is an int, unlike the string uid here.
     */
    public VendorBean vendor;
    //计息日期
    public String check_benefit_date;
}
