/*
 * One fund entry in SMFundProductBean.fund_list; yield and amount are strings, so parse them
 * before any arithmetic.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class FundProductBean implements Serializable {
    //基金code
    public String code;
    //基金名称
    public String nickname;
    //一年收益率
    public String yield_1_year;
    //金额
    public String amount;
}
