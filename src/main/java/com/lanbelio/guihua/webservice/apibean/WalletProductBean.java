/*
 * Wallet product: ProductBaseBean fields plus remaining buy and redeem limits, bank name, code and
 * company.
 */
package com.lanbelio.guihua.webservice.apibean;

public class WalletProductBean extends ProductBaseBean {
    //最大可转入
    public double rest_hold_amount;
    //最大可转出
    public double rest_redeem_amount;
    //银行名称
    public String bank_name;
    //随心包编码
    public String code;
    //公司
    public String company;
}
