/*
 * Sends order, card, pay-mode and encrypted-password fields. The response reports errCode,
 * errSubCode and resultCode, and success means errCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * Pays a quick-pay order with the chosen card and the encrypted pay password.
 */
public class QuickPayAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String umsOrderId;
        public String merchantUserId;
        public String notifyUrl;
        public String cardNum;
        public String payMode;
        public String bankCode;
        public String ppCardNo;
        public String payPassword;
        public String randomKey;
        public String payChannel;
        public String requiredFactor;
        public String appendMemo;
        public String timeOut;
        public String transactionCode;
        public String orderId;
        public String payType;
        public String defaultCardNum;
        public String keyData;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String errCode;
        /**
         * getMessage returns errSubCode rather than a message field, so callers asking for the
         * message get this sub code.
         */
        public String errSubCode;
        public String resultCode;

        @Override
        public boolean isFailed() {
            // Success needs errCode to be exactly "0000". resultCode plays no part here, so an
            // errCode of "0000" counts as success whatever resultCode holds.
            return !"0000".equals(errCode);
        }

        @Override
        public String getCode() {
            return errCode;
        }

        @Override
        public String getMessage() {
            return errSubCode;
        }
    }
}
