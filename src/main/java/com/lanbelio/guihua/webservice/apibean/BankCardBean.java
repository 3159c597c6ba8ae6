package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * is_default is a boxed Boolean and may be null, so unboxing it directly can throw. editable and
 * is_bound_in_wallet are primitives and default to false.
 */
public class BankCardBean implements Serializable {
    //卡ID
    public String uid;
    //省
    public String province_id;
    //省名
    public String province_name;
    //市
    public String city_id;
    //市名
    public String city_name;
    //电话
    public String mobile_phone;
    //卡号
    public String card_number;
    //单笔限额
    public double amount_limit;
    //日累计限额
    public double order_limit;
    //颜色
    public String color;
    //开户行名称
    public String local_bank_name;
    //是否为默认
    public Boolean is_default;
    //是否可以编辑
    public boolean editable;
    //是否随心包使用
    public boolean is_bound_in_wallet;

    //银行
    public BankBean bank;
}
