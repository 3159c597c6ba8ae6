/*
 * Adds no request fields beyond those inherited from DeviceInfoRequest. The response carries
 * timeStamp as a string, and success means respCode "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * Server time, asked before the token login.
 */
public class GetTimeStampAction {
    public static class Request2 extends DeviceInfoRequest {

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String errInfo;
        public String respCode;
        public String respMsg;
        /**
         * Kept as a raw string, so parsing it is left to the caller.
         */
        public String timeStamp;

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
            // Reads respMsg. errInfo is a separate field that none of these overrides return.
            return respMsg;
        }
    }
}
