/*
 * Sends a card number with product and business fields. The response reports support, bank details
 * and a nested CardInfo, with returnCode "0000" as the only success.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000074: checks that a card number may be added, and returns its bank.
 */
public class VerifyCardAddAction {
    public static class Request2 extends DeviceInfoRequest {
        public String productCode;
        public String cardNumber;
        public String businessType;
        public String subBizType;
        public String cardholderName;
        public String specifiedMode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        /**
         * Null until set. bankCode appears both here in CardInfo and at the top level of the
         * response, and nothing here reconciles the two.
         */
        public CardInfo cardInfo;
        public String cardBoundChannel;
        public String supportFlag;
        public String cardType;
        public String bankName;
        public String bankCode;
        public String addCardHint;

        @Override
        public boolean isFailed() {
            return !"0000".equals(returnCode);
        }

        @Override
        public String getCode() {
            return returnCode;
        }

        @Override
        public String getMessage() {
            return returnMessage;
        }
    }

    /**
     * A plain nested holder, neither Serializable nor a BaseResponse, referenced from
     * Response.cardInfo.
     */
    public static class CardInfo {
        public String bankCode;
        public String certNo;
        public String bankCardPin;
        public String cvn2;
        public String cardExpire;
        public String cardPhone;
    }
}
