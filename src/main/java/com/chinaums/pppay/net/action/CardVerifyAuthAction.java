/*
 * Carries card, identity and SMS-code fields out and a licenseCode and authInfo back, and treats
 * any respCode other than "0000" as failure.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000086: checks the card details and the SMS code.
 */
public class CardVerifyAuthAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String bizType;
        public String cardType;
        public String cardNum;
        public String certType;
        public String userName;
        public String cardPassword;
        public String cvn2;
        public String expire;
        public String mobile;
        public String authCode;
        public String couponKind;
        public String keyId;
        public String certNo;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        /**
         * Both BindCardRequestAction and RegisterVerifyTokenAction have a request field named
         * licenseCode, so this value can be passed on to either.
         */
        public String licenseCode;
        public String authInfo;

        @Override
        public boolean isFailed() {
            // With respCode "0000" this gives false. With "9999" or null it gives true.
            return !"0000".equals(respCode);
        }

        @Override
        public String getCode() {
            return respCode;
        }

        @Override
        public String getMessage() {
            return respMsg;
        }
    }
}
