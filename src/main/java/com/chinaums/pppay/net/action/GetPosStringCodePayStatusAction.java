/*
 * Pairs a status request under action code 81010012, carrying a user id, interface code and order
 * id, with a response that holds a payment status and two PosStringCodeInfo fields. Success
 * depends only on respCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.PosStringCodeInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

public class GetPosStringCodePayStatusAction {
    public static class Request2 extends DeviceInfoRequest {
        public String usrsysid;
        public String msgType;         // 请求接口代码
        public String orderId;                 // 支付订单号

        @Override
        public String getAction() {
            // Shares action 81010012 with the string code request. msgType selects the
            // interface.
            return "81010012";
        }
    }
    
    public static class Response extends BaseResponse {
        public PosStringCodeInfo orderInfo;
        public String respInfo;
        public String respCode;
        public String respMsg;
        /**
         * Kept as raw text; nothing here maps it to a status value.
         */
        public String payStatus;       // 支付状态
        
        public PosStringCodeInfo payStatusInfo;
        
        @Override
        public boolean isFailed() {
            // respCode must be set, or equals throws NullPointerException; payStatus plays no part
            // here.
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
