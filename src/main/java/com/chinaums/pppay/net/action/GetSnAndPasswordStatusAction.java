/*
 * Looks up a pay code by stringToken and umsOrderId. The response carries verification fields plus
 * five order fields named exactly as in PosStringCodeInfo, and success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 79901653: order state of a pay code and whether a password or SMS check is needed.
 */
public class GetSnAndPasswordStatusAction {
    public static class Request2 extends DeviceInfoRequest {
        public String stringToken;
        public String umsOrderId;
        public String msgType;

        @Override
        public String getAction() {
            // Returns "81010012", unlike most requests here, which return "81010014".
            // GetStrCodeAndTokenAction shares this value.
            return "81010012";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        public String verifyType;
        public String cardPhoneNum;
        public String bankCardNo;
        public String dcType;
        public String freePwdFlag;
        /**
         * These five fields share their names with PosStringCodeInfo, so a caller can copy them
         * across one by one.
         */
        public String orderState;
        public String orderAmt;
        public String totalAmt;
        public String bankName;
        public String orderId;

        @Override
        public boolean isFailed() {
            return !"0000".equals(respCode);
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
