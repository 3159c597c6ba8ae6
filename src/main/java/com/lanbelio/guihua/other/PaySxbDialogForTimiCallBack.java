/*
 * Dialog callback that, in getCode, creates the wallet-product order from the stored SxbPayBean
 * and keeps a successful response for getSxbOrderApiBean; subclasses must implement pushCode.
 */
package com.lanbelio.guihua.other;

import com.lanbelio.guihua.webservice.apibean.SxbOrderApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 具体通用实现对话框回调借口
 */
public abstract class PaySxbDialogForTimiCallBack extends PaySxbDialogBaseCallBack {

    protected SxbOrderApiBean orderForSxb;

    @Override
    public void getCode() {
        // Requires setSxbPayBean to have been called first; the deduction amount is always sent as
        // "0" whatever the bean holds, and coupon_id is sent only when non-empty.
        HashMap<String, String> createOrderForSxbMap = new HashMap<>();
        createOrderForSxbMap.put("amount", sxbPayBean.amount);
        createOrderForSxbMap.put("bankcard_id", sxbPayBean.bankcard_id);
        createOrderForSxbMap.put("product_id", sxbPayBean.product_id);
        createOrderForSxbMap.put("pocket_deduction_amount", "0");
        createOrderForSxbMap.put("vendor", sxbPayBean.vendor);
        if (StringUtils.isNotEmpty(sxbPayBean.coupon_id)) {
            createOrderForSxbMap.put("coupon_id", sxbPayBean.coupon_id);
        }
        SxbOrderApiBean xinmiOrderBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().createOrderForSxb(createOrderForSxbMap);
        // A null or failed response leaves orderForSxb unchanged, so getSxbOrderApiBean may still
        // return null or an earlier order.
        if (xinmiOrderBean != null && xinmiOrderBean.success){
            orderForSxb = xinmiOrderBean;
        }
    }

    public SxbOrderApiBean getSxbOrderApiBean() {
        return orderForSxb;
    }

    @Override
    public abstract boolean pushCode(String code);

    @Override
    public void success() {

    }

    @Override
    public void cancle() {

    }

}
