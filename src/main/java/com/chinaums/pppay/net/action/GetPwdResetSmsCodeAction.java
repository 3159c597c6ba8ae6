/*
 * Defines only a response, holding a return code and a message. The call counts as failed unless
 * returnCode is "0000", and returnCode must be set, or isFailed throws NullPointerException.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;

/**
 * 获取短信验证码
 */
public class GetPwdResetSmsCodeAction {
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        
        @Override
        public boolean isFailed() {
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
