/*
 * Pairs a request under action code 81010014, adding only msgType and channelCode to the inherited
 * device fields, with a response returning a random key and its version. Success depends only on
 * returnCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 获取MPOS随机密钥
 */
public class GetRandomKeyAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String channelCode;
        
        @Override
        public String getAction() {
            return "81010014";
        }
    }
    
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        /**
         * Kept as a string; nothing here decodes it.
         */
        public String randomKey; // 随机密钥
        public String keyVersion; // 密钥版本
        
        @Override
        public boolean isFailed() {
            // returnCode must be set, or equals throws NullPointerException.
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
