/*
 * Sends card, identity and contact fields and gets back a cacheId and licenseCode alongside the
 * status code and message. A call succeeds only when respCode is "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 79903687: checks the card details and sends an SMS code to the reserved phone.
 */
public class CardVerifyAndSmsCodeAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String cardType;
        public String cardNum;
        public String certType;
        public String certNo;
        public String userName;
        public String mobile;
        public String cardBoundChannel;
        public String bizType;
        public String cvn2;
        public String expire;
        public String cardPassword;
        public String keyId;
        public String accountNo;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        public String licenseCode;
        public String expirationTime;
        public String retInfo;
        /**
         * BindCardRequestAction's request also has a cacheId field, so a caller can carry this
         * value into that later request.
         */
        public String cacheId;

        @Override
        public boolean isFailed() {
            // A null respCode counts as failure, since "0000".equals(null) is false.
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
