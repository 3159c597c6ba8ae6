package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.PosStringCodeInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

public class GetPosStringCodeAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transactionCode;              // 请求接口代号
        public String userId6;                      // 用户ID
        public String sessionId5;                   // sessionId
        public String orderId;                      // 终端订单号
        public String amount;                       // 金额
        public String currency;                     // 货币代码
        public String channelCode;                  // 渠道代码
        public String merchantId;                   // 商户号
        public String terminalId;                   // 终端号
        @Override
        public String getAction() {
            // Uses action 81010012, unlike the 81010014 requests.
            return "81010012";
        }
    }
    
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        public String orderNo;
        public String merchantOrderId;
        public String expireTime;
        public String qrContent;    // 发起支付的string码
        public PosStringCodeInfo posStringCodeInfo;
        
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
