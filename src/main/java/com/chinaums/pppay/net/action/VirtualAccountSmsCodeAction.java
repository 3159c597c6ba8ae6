/*
 * Request for an SMS code for a new reserved phone number. Request2 adds the merchant and phone to
 * the device-info request base, and the answer is read as a plain UserResponse.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.DeviceInfoRequest;
import com.chinaums.pppay.net.base.UserResponse;

/**
 * 11000387: SMS code for a new reserved phone number.
 */
public class VirtualAccountSmsCodeAction {
    public static class Request2 extends DeviceInfoRequest {
        public String merchantId;
        public String phoneNumber;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends UserResponse {
    }
}
