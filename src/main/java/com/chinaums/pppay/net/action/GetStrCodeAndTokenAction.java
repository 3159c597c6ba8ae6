/*
 * Sends account, card, merchant, amount and encrypted-password fields and gets back a pay code, a
 * stringToken, the card list and pay token data. Success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * 71000686: the string token and pay code for the pay code screen.
 */
public class GetStrCodeAndTokenAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String accountNo;
        public String cardNum;
        public String bankCode;
        public String merchantUserId;
        public String keyData;
        public String mobile;
        public String amount;
        public String merchantId;
        public String merchantOrderId;
        public String storeId;
        public String tokenType;
        public String couponNo;
        public String keyId;
        public String transCode;
        public String encryptedPassword;
        public String currency;
        public String channelCode;
        public String merOrderId;
        public String notifyUrl;
        public String payType;

        @Override
        public String getAction() {
            // Returns "81010012", the value shared with GetSnAndPasswordStatusAction, not the
            // "81010014" most other requests use.
            return "81010012";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        public String payCode;
        public String invalidTime;
        /**
         * The requests of GetSnAndPasswordStatusAction and UploadPasswordAction both have a
         * stringToken field, so this value can feed those later calls.
         */
        public String stringToken;
        /**
         * Null until set, so check it before iterating.
         */
        public ArrayList<SeedItemInfo> seedList;
        public String seedKey;
        /**
         * payToken, paySn and payTokenInvalidTime share names with fields of QuickPayTokenInfo.
         */
        public String payToken;
        public String paySnRespCode;
        public String paySn;
        public String payOrderId;
        public String payTokenInvalidTime;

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
