/*
 * Sends the old, new and confirmation passwords with a random key and device ids. The response
 * counts returnCode "0000" as success.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000089: changes the pay password.
 */
public class ModifyPayPwdAction {
    /**
     * Unlike most requests here, this class is named ModifyPayPwdRequest rather than Request2.
     */
    public static class ModifyPayPwdRequest extends DeviceInfoRequest {
        public String transCode;
        public String randomKey;
        public String mobileNo;
        public String posId;
        public String oldPwd;
        public String newPwd;
        public String confirmPwd;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;

        @Override
        public boolean isFailed() {
            // "0000" is the only success code, and a null returnCode counts as failure.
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
}
