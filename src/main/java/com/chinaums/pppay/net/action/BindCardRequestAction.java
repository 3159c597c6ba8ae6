/*
 * Pairs a request type carrying card, password and order fields with a response type that counts
 * only the code "0000" as success. The request extends DeviceInfoRequest and names its action
 * through getAction; the response extends BaseResponse and exposes its status through the three
 * overridden accessors. Callers fill the public request fields, then read the response fields only
 * after isFailed returns false.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * 79903688: binds the verified card and sets the pay password.
 */
public class BindCardRequestAction {
    /**
     * Each field is a public String that starts at null, so any field the caller leaves unset
     * stays null.
     */
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String cacheId;
        public String couponKind;
        public String orderExtra;
        public String merchantId;
        public String merchantUserId;
        public String mobile;
        public String cachedKeyData;
        public String deviceFingerprint;
        public String deviceInfo;
        public String merOrderId;
        public String notifyUrl;
        public String extraParams;
        public String requestType;
        public String amount;
        public String authCode;
        public String licenseCode;
        public String expirationTime;
        public String signType;
        public String cardFlag;
        public String retInfo;
        public String authStatus;
        public String sessionId;
        public String merchantName;
        public String terminalId;
        public String bizType;
        public String openType;
        public String bindStatus;
        public String verifyType;
        public String password;
        public String confirmPassword;
        public String randomKey;
        public String sign;
        public String orderId;
        public String sourceCode;

        @Override
        public String getAction() {
            // Fixed action code, the same string most request types in this package return, so the
            // value alone does not tell these requests apart.
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        /**
         * Stays null until set, so check it before iterating.
         */
        public ArrayList<SeedItemInfo> seedItems;
        public ConfigItem orderInfo;
        public BindCardListInfo userInfo;
        public String coupon;
        public String cardList;
        public String cacheId;
        public String payResultCode;
        public String orderAmount;
        public String payAmount;
        public String discountAmount;
        public String paySn;
        public String payToken;
        public String payTokenEndDate;
        public String payTokenInvalidTime;
        public String payOrderId;

        @Override
        public boolean isFailed() {
            // Success only when respCode is exactly "0000". "0000" gives false, while "0001" or a
            // null respCode gives true, because equals is called on the literal and accepts null.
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
