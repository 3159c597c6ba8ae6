/*
 * Sends order, merchant, card and signing fields and gets back a coupon, the payable amount and an
 * orderId. Its status lives in errCode and errMsg instead of respCode, and success still means
 * exactly "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * Places the quick-pay order and returns its amount after offers.
 */
public class GetSalesInfoAndPlaceOrderAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transactionCode;
        public String orderId;
        public String merOrderId;
        public String merchantUserId;
        public String notifyUrl;
        public String amount;
        public String instalmentFee;
        public String installCode;
        public String mobile;
        public String couponKind;
        public String sign;
        public String signType;
        public String agentMerchantId;
        public String cardNum;
        public String defaultCardNum;
        public String payChannel;
        public String requiredFactor;
        public String appendMemo;
        public String timeOut;
        public String scanPayCode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        /**
         * The status fields here are errCode and errMsg rather than respCode and respMsg, and the
         * three overrides below read them.
         */
        public String errCode;
        public String errMsg;
        public String couponCode;
        /**
         * Held as a string, so any arithmetic on it needs parsing by the caller.
         */
        public String payAmount;
        public String couponDesc;
        public String orderId;

        @Override
        public boolean isFailed() {
            // A null errCode is treated as failure.
            return !"0000".equals(errCode);
        }

        @Override
        public String getCode() {
            return errCode;
        }

        @Override
        public String getMessage() {
            return errMsg;
        }
    }
}
