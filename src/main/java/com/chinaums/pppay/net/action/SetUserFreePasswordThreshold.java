/*
 * Sends a threshold, set type, amount and encrypted password with a key id. The response carries
 * only a status, with "0000" as success.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000681: sets or turns off the amount paid without password.
 */
public class SetUserFreePasswordThreshold {
    public static class Request2 extends DeviceInfoRequest {
        public String transCode;
        /**
         * threshold and amount are strings, and nothing here keeps them numeric.
         */
        public String threshold;
        public String setType;
        public String amount;
        public String encryptedPassword;
        public String keyId;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;

        @Override
        public boolean isFailed() {
            // Any value other than exactly "0000", including null, is failure.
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
