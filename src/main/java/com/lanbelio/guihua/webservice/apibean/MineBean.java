/*
 * User profile summary: the UserBean, flags for phone binding, identity check and each product
 * account opened, plus coupon count, masked name and red packet total.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * The flags are primitive booleans, so on a new instance they start as false.
 */
public class MineBean implements Serializable {
    //用户信息
    public UserBean user;
    //true表示已绑定手机号码
    public boolean has_mobile_phone;
    //true表示已通过实名认证
    public boolean has_identity;
    //true表示已开户随心包
    public boolean has_sxb_account;
    //true表示已开户
    public boolean has_zw_account;
    //true表示已开户基金豆
    public boolean has_jijindou_account;

    //true表示已开户鑫米
    public boolean has_xm_account;

    //true表示已开户
    public boolean has_yixin_account;
    //true表示是老用户
    public boolean is_old_user_of_yrd;
    //用户目前可用优惠券
    public int coupon_count;
    //系统返回的代掩码的名字
    public String masked_person_name;
    //系统返回的用户红包
    public double red_packets;
}
