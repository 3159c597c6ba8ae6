/*
 * Request and response of the coupon check against an order. Request2 adds the order, card and
 * coupon fields to the device-info request base. Response reads the server's errCode and errMsg
 * back as the base response's code and message.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 11000652: checks a coupon against the order.
 */
public class VerifyCouponAction {
    public static class Request2 extends DeviceInfoRequest {
        public String orderId;
        public String timeOut;
        public String cardNum;
        public String defaultCardNum;
        public String couponScene;
        public String transactionCode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String errCode;
        public String errMsg;
        public String couponCode;
        public String payAmount;
        public String couponDesc;

        @Override
        public boolean isFailed() {
            // Any errCode other than "0000" counts as failed, a missing (null) one included.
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
