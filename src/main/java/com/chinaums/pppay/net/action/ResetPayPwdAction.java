/*
 * Sends a session id, the new password and its confirmation, a licenseCode and a random key. Any
 * respCode other than "0000" counts as failure.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000087: sets a new pay password after the SMS check.
 */
public class ResetPayPwdAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String sessionId;
        public String newPassword;
        public String confirmPassword;
        /**
         * CardVerifyAndSmsCodeAction and CardVerifyAuthAction both return a field with this name.
         */
        public String licenseCode;
        public String randomKey;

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
