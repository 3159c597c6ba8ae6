/*
 * Holds a redeem response's card, product, amount and status fields, and copies them one by one
 * into a new MoveSxbApiBean.MoveRedeemBean; the response itself is left unchanged.
 */
package com.aldator.timiclient.network.model;

import com.lanbelio.guihua.webservice.apibean.MoveSxbApiBean;

public class ResponseRedeem extends ResponseBase {

    public String bankcard_desc;
    public String bankcard_id;
    public String product_id;
    public double redeem_amount;
    public double remaining_amount;
    public double service_fee;
    public double amount;
    public String status;
    public String status_text;

    /**
     * The argument must not be null, since its fields are read directly; the double amounts are
     * copied as values, while both objects end up referring to the same string instances.
     */
    public static MoveSxbApiBean.MoveRedeemBean toMoveRedeemBean(ResponseRedeem responseRedeem) {
        MoveSxbApiBean.MoveRedeemBean moveRedeemBean = new MoveSxbApiBean.MoveRedeemBean();
        moveRedeemBean.bankcard_desc = responseRedeem.bankcard_desc;
        moveRedeemBean.bankcard_id = responseRedeem.bankcard_id;
        moveRedeemBean.product_id = responseRedeem.product_id;
        moveRedeemBean.redeem_amount = responseRedeem.redeem_amount;
        moveRedeemBean.remaining_amount = responseRedeem.remaining_amount;
        moveRedeemBean.service_fee = responseRedeem.service_fee;
        moveRedeemBean.amount = responseRedeem.amount;
        moveRedeemBean.status = responseRedeem.status;
        moveRedeemBean.status_text = responseRedeem.status_text;
        return moveRedeemBean;
    }
}
