/*
 * Sends a stringToken, the password, a key id and an account id. The response reports only a
 * status, with "0000" as success.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 79902653: sends the pay password for a pay code.
 */
public class UploadPasswordAction {
    public static class Request2 extends DeviceInfoRequest {
        /**
         * Carries the same value returned by GetStrCodeAndTokenAction and sent to
         * GetSnAndPasswordStatusAction.
         */
        public String stringToken;
        public String password;
        public String keyId;
        public String accountId;
        public String msgType;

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
            // A null respCode counts as failure.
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
