/*
 * Pairs a request under action code 81010012 with a response that can carry a string code, a pay
 * token with its expiry times, and order details. Request fields cover user, session, order,
 * amount, currency, merchant and terminal. All start null, so msgType must be set by the caller.
 * Success depends only on respCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.PosStringCodeInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import java.util.ArrayList;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

public class GetPosStringCodeAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transCode;
        public String merOrderId;
        public String mobile;
        public String notifyUrl;
        public String payToken;
        public String payType;
        public String accountNo;
        public String merchantOrderId;
        public String storeId;
        public String stringToken;
        public String tokenType;
        /**
         * msgType selects the interface, because the status request shares action code 81010012.
         */
        public String msgType;              // 请求接口代号
        public String usrsysid;                      // 用户ID
        public String sessionId5;                   // sessionId
        public String orderId;                      // 终端订单号
        public String amount;                       // 金额
        public String currency;                     // 货币代码
        public String channelCode;                  // 渠道代码
        public String merchantId;                   // 商户号
        public String terminalId;                   // 终端号
        @Override
        public String getAction() {
            return "81010012";
        }
    }
    
    public static class Response extends BaseResponse {
        /**
         * orderResult and posStringCodeInfo share a type but are separate fields, and either may
         * be null.
         */
        public PosStringCodeInfo orderResult;
        public ArrayList<SeedItemInfo> seedItemInfos;
        public String bindCardTag;
        public String paySn;
        public String payTokenInvalidTime;
        public String invalidTime;
        public String payCode;
        public String respInfo;
        public String umsOrderId;
        public String respCode;
        public String respMsg;
        public String orderNo;
        public String merchantOrderId;
        public String expireTime;
        /**
         * Kept as text; nothing here renders or checks it.
         */
        public String qrContent;    // 发起支付的string码
        public PosStringCodeInfo posStringCodeInfo;
        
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
