/*
 * Sends a transaction code, a user id and a message type, and reads the threshold back as strings.
 * Any respCode other than "0000" counts as failure.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 71000645: the amount up to which the user pays without password.
 */
public class GetUserFreePasswordThreshold {
    public static class Request2 extends DeviceInfoRequest {
        public String txnCode;
        public String usrsysid;
        public String msgType;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        /**
         * Two threshold fields are kept as strings, and nothing here picks between them or parses
         * them.
         */
        public String thresholdValue;
        public String threshold;

        @Override
        public boolean isFailed() {
            // A null respCode also counts as failure.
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
