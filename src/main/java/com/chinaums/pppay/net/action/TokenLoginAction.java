/*
 * Declares the response type ahead of the request. The request sends order, merchant, device and
 * payment-medium fields, and ResponseToken returns the cards, user info, config, password-free
 * amount and pay token data. Success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * Signs the user in with the merchant order (token login): returns the account, its cards and the order switches.
 */
public class TokenLoginAction {
    /**
     * Named ResponseToken rather than Response, and declared before the request.
     */
    public static class ResponseToken extends BaseResponse {
        public String respCode;
        public String respMsg;
        /**
         * Null until set, so check it before iterating.
         */
        public ArrayList<SeedItemInfo> seedItems;
        public BindCardListInfo userInfo;
        public String cardId;
        public String couponType;
        /**
         * A string amount, so parse both it and the order amount before comparing them.
         */
        public String passwordLessAmt;
        public String couponDate;
        public ConfigItem config;
        public String statusCode;
        public String detailList;
        /**
         * paySn, payToken and payTokenInvalidTime share names with fields of QuickPayTokenInfo.
         */
        public String paySn;
        public String payToken;
        public String payOrderId;
        public String payTokenInvalidTime;

        @Override
        public boolean isFailed() {
            // "0000" is success, and null or any other code is failure.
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

    public static class Request2 extends DeviceInfoRequest {
        public String sign;
        public String mobile;
        public String mode;
        public String amount;
        public String notifyUrl;
        public String merOrderId;
        public String agentMerchantId;
        public String extraParams;
        public String deviceFingerprint;
        public String merchantId;
        public String merchantUserId;
        public String deviceInfo;
        public String paymentMedium;
        public String type;
        public String orderId;

        @Override
        public String getAction() {
            return "81010014";
        }
    }
}
