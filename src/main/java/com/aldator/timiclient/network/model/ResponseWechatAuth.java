/*
 * WeChat auth reply with nickname, avatar and an amount in hundredths.
 */
package com.aldator.timiclient.network.model;

public class ResponseWechatAuth extends ResponseBase{
    public String nickname;
    public String avatar;
    public int amount;

    /**
     * Divides the amount by 100: 250 becomes 2.5.
     */
    public double getAmount(){
        return amount*0.01;
    }
}
