/*
 * Pairs a request sent under action code 81010014 with a response whose respCode decides success
 * and also serves as the shown code. The request adds account, card, certificate and session
 * fields to the inherited device fields. The response carries one SeedItemInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

public class BindCardAction {
    /**
     * Every field starts null; callers must fill msgType and the user and session fields before
     * sending, since nothing here sets them.
     */
    public static class Request2 extends DeviceInfoRequest {
        public String accountNo;
        public String couponKind;
        public String keyData;
        public String licenseCode;
        public String merchantId;
        public String msgType;             // 请求接口代码
        public String usrsysid;                     // 用户ID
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
        public String respCode;
        public String respMsg;
        /**
         * A single entry, not a list, unlike several other responses in this package.
         */
        public SeedItemInfo seedItem;
        
        @Override
        public boolean isFailed() {
            // "0000" is the only success code, and respCode must not be null.
            return !respCode.equals("0000");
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
