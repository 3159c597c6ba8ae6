/*
 * Pairs a request under action code 81010014 with a response whose returnCode decides success. The
 * request adds a token, an interface code and a user id to the inherited device fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 删除临时授信手机号
 */
public class DeleteTempTrustDeviceAction {
    public static class Request2 extends DeviceInfoRequest {
        public String trustToken;
        /**
         * Left null here; the caller must set it, since getAction alone gives only the shared
         * action code.
         */
        public String transactionCode;                 // 请求接口代码
        
        public String userId2;                         // 用户ID
        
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
            // returnCode must be set, or equals throws NullPointerException; only "0000" counts as
            // success.
            return !returnCode.equals("0000");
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
