package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

public class BindCardAction {
    public static class Request2 extends DeviceInfoRequest {
        /**
         * getAction is shared with other requests. This field carries the code of the specific
         * interface.
         */
        public String transactionCode;             // 请求接口代码
        public String userId2;                     // 用户ID
        public String sessionId2;                  // session_id
        public String bankCard;                    // 银行卡号
        public String certificateNo2;              // 证件号码
        public String bankId2;
        @Override
        public String getAction() {
            return "81010014";
        }
    }
    
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        public SeedItemInfo seedItemInfo;
        
        @Override
        public boolean isFailed() {
            // "0000" is the only success code, and returnCode must not be null.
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
