/*
 * Sends account, card, key and merchant fields. The response carries the remaining cards in two
 * lists and a default index, and success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import java.util.ArrayList;

/**
 * 71000680: removes a bound card and returns the remaining cards.
 */
public class RemoveBindCardAndUpdateAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String keyId;
        public String accountNo;
        public String usrsysid;
        public String bankCode;
        public String cardNum;
        public String keyData;
        public String bizType;
        public String agentMerchantId;
        public String merchantId;
        public String merchantUserId;
        public String payMode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String extraInfo;
        public String respCode;
        public String respMsg;
        /**
         * Two card lists of SeedItemInfo are declared here, cardList and seedItems. Either may be
         * null, so check the one you read.
         */
        public ArrayList<SeedItemInfo> cardList;
        /**
         * The index is kept as a string: parse it and check it against the list size before
         * indexing.
         */
        public String defaultCardIndex;
        public String errMsg;
        public ArrayList<SeedItemInfo> seedItems;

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
            // The message comes from respMsg, not from errMsg.
            return respMsg;
        }
    }
}
