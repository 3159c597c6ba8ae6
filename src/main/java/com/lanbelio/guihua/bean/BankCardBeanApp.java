/*
 * App-side bank card model that setBankCard fills from a BankCardBean API object; localShowDefault
 * is not touched by that copy.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.BankBean;
import com.lanbelio.guihua.webservice.apibean.BankCardBean;

import java.io.Serializable;

public class BankCardBeanApp implements Serializable {

    //异地开户
    public String provinceName;
    public String cityName;
    public String provinceId;
    public String cityId;
    //银行相关
    public String bankName;//银行名字
    public String bankLocalName;//省份城市字样银行名字
    public String bankCardNum;//银行卡号
    public String bankcardId;
    public String mobile_phone;//银行卡绑定的手机号码
    public String logoUrl;//银行logo
    public double bankCardLimit;//银行限额
    public double bankOrderLimit;//银行单笔限额
    public boolean isDefault;//是否是默认卡
    public boolean localShowDefault;//是否显示默认
    public boolean is_bound_in_wallet;//是否已经绑定到理财钱包
    public String bgColor;//银行背景色
    public boolean isEdit;//是否是可以删除的银行卡
    public BankBean bank;

    public BankCardBeanApp() {

    }

    /**
     * 从接口数据设置银行卡信息
     *
     * @param b
     */
    public void setBankCard(BankCardBean b) {
        // A null card leaves every field unchanged; a non-null card must have a non-null bank with
        // an icon_url, since both are read without checks.
        if (null != b) {
            this.bankName = b.bank.name;
            this.bankLocalName = b.local_bank_name;
            this.bankCardNum = b.card_number;
            bankcardId = b.uid;
            mobile_phone = b.mobile_phone;
            // Only the hdpi icon URL is kept as the logo.
            logoUrl = b.bank.icon_url.hdpi;
            bankCardLimit = b.amount_limit;
            this.isDefault = b.is_default;
            this.is_bound_in_wallet = b.is_bound_in_wallet;
            this.bankOrderLimit = b.order_limit;
            bgColor = b.color;
            this.isEdit = b.editable;
            this.provinceName = b.province_name;
            this.cityName = b.city_name;
            this.cityId = b.city_id;
            this.provinceId = b.province_id;
            // The BankBean reference is shared with the source card, not copied, so changes to one
            // are seen through the other.
            this.bank = b.bank;
        }
    }
}
