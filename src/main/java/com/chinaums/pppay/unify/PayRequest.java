package com.chinaums.pppay.unify;

/**
 * 统一支付请求数据
 */

public class PayRequest {
    //支付方式, 01：微信小程序， 02：二维码， 03：QuickPayService
    public String type = "01";
    // 待支付内容（JSON）
    public String content;
}
