/*
 * Sends merchant, pay-type and account fields and gets back one discount entry per card, with
 * success meaning respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SalesInfoForQuickPayItem;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * The offers for each card in quick pay.
 */
public class GetSalesInfoForQuickPayAction {
    public static class Request2 extends DeviceInfoRequest {
        public String merchantNo;
        public String pageSize;
        public String payType;
        public String defaultPayType;
        public String accountNo;
        public String channelCode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String errMsg;
        /**
         * Null until set. Each item pairs a card number with its discount amount.
         */
        public ArrayList<SalesInfoForQuickPayItem> salesInfoList;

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
            // The message comes from errMsg while the code comes from respCode, so the two
            // accessors read fields with different naming.
            return errMsg;
        }
    }
}
