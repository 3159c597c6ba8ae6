/*
 * Uses the class names BankListRequest and BankListResponse instead of Request2 and Response. The
 * response holds two separate bank lists, and success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.BankInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * The banks whose cards can be bound.
 */
public class GetSupportCardAction {
    public static class BankListRequest extends DeviceInfoRequest {
        public String businessType;
        public String subBizType;
        public String paymentMedium;
        public String merchantId;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class BankListResponse extends BaseResponse {
        public String respCode;
        public String errorMsg;
        /**
         * Both bank lists start null and either may stay null, so check each one before use.
         */
        public ArrayList<BankInfo> unionBankList;
        public ArrayList<BankInfo> popularBankList;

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
            // The message text is read from errorMsg and the code from respCode.
            return errorMsg;
        }
    }
}
