package com.aldator.timiclient.network.model;

//获取积分商城链接
public class ResponseCreditShopUrl extends ResponseBase{

    //积分商城标题
    public String title;

    //积分商城LoGO
    public String img;

    //积分商城链接
    public String url;

    //积分商城坐上新的提示词
    public String alert;
}
