/*
 * Sends the user, device, order, license and password fields. The response carries the user token
 * and key, the card list, config, pay token data and the order amounts. Success means respCode
 * "0000", and the other fields are worth reading only then.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * 71000684: registers the user with the checked card and returns the account.
 */
public class RegisterVerifyTokenAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String mobile;
        public String deviceFingerprint;
        public String merchantId;
        public String merchantUserId;
        public String deviceInfo;
        public String couponKind;
        public String merOrderId;
        public String amount;
        public String sign;
        public String extraParams;
        public String orderExtra;
        public String notifyUrl;
        public String cachedKeyData;
        public String sessionId;
        public String licenseCode;
        public String keyId;
        public String payPassword;
        public String cardPassword;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        public String loginInfo;
        /**
         * Null until set, so check it before iterating.
         */
        public ArrayList<SeedItemInfo> seedItems;
        public BindCardListInfo userInfo;
        public String userToken;
        public String userKey;
        public String defaultCard;
        public ConfigItem config;
        public String payStatus;
        /**
         * These four pay fields share names with QuickPayTokenInfo, so they can be copied into it
         * one for one.
         */
        public String paySn;
        public String payToken;
        public String payTokenEndDate;
        public String payTokenInvalidTime;
        public String payOrderId;
        /**
         * The amounts arrive as strings, so comparing payable with paid needs parsing first.
         */
        public String payableAmount;
        public String paidAmount;
        public String discountAmount;

        @Override
        public boolean isFailed() {
            // A null respCode yields failure, the same as any code other than "0000".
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
