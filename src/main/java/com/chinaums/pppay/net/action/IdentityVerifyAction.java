/*
 * Sends password, verification-code, device and order fields. The response returns the card list,
 * user and order objects, and pay token data. Its status lives in returnCode and returnMessage,
 * and success means exactly "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * Checks the pay password and SMS code of the user (79901186 deletes a temporary device).
 */
public class IdentityVerifyAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String randomKey;
        public String clientInfo;
        public String deviceFingerprint;
        public String statisticsInfo;
        public String deviceInfo;
        public String password;
        public String verifyCode;
        public String couponKind;
        public String amount;
        public String agentMerchantId;
        public String specifiedPaymentMedium;
        public String clientSource;
        public String extendField;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        /**
         * The status fields here are returnCode and returnMessage, which the overrides below read
         * instead of respCode.
         */
        public String returnCode;
        public String returnMessage;
        /**
         * Null until set, so iterate only after a null check.
         */
        public ArrayList<SeedItemInfo> seedItems;
        public String defaultType;
        public BindCardListInfo userInfo;
        public ConfigItem orderInfo;
        public String couponType;
        /**
         * These four pay fields match the four fields of QuickPayTokenInfo, so a caller can copy
         * them across; QuickPayTokenInfo.clear sets all four back to null.
         */
        public String paySn;
        public String payToken;
        public String payTokenEndDate;
        public String payTokenInvalidTime;
        public String cardCacheInfo;

        @Override
        public boolean isFailed() {
            return !"0000".equals(returnCode);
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
