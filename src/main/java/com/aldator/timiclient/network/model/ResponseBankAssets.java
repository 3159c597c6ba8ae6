package com.aldator.timiclient.network.model;

/**
 * 用户理财资产响应 model
 */
public class ResponseBankAssets extends ResponseBase {

    //当前累计收益
    public String total_income;

    //最新已赚收益
    public String cur_income;

    //总投资额
    public String total_inv_amt;

    //红点标识 Y N
    public String sign_flag;

    //构造model
    public ResponseBankAssets data;
}
