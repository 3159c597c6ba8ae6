/*
 * Pairs a request under action code 81010014, with the interface code defaulting to 71000059, and
 * a response whose returnCode decides success. The request names a mobile number and a verify
 * type.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 获取短信校验码
 */
public class GetIdVerifySmsCodeAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transactionCode = "71000059"; // 请求接口代码
        public String mobileNumber;                 // 手机号
        /**
         * Meant to hold one of the type strings below; nothing here checks the value.
         */
        public String verifyType;                   // 验证种子信息类型
        
        // Type
        public static String typeInitial = "0";       // 0初始化验证码；
        public static String typeResend = "1";        // 1重新发送验证码；
        public static String typeBind = "2";          // 2绑卡验证码；
        public static String typeUnbind = "3";        // 3银行卡解绑验证码；
        public static String typeResetPassword = "4"; // 4重置支付密码验证码；
        public static String typePay = "5";           // 5支付获取支付验证码；
        public static String typeOther = "6";         // 6其他
        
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
