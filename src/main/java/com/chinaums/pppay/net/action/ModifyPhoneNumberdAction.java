/*
 * Pairs a request carrying card, phone and verification-code fields with a response whose members
 * all come from UserResponse.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.DeviceInfoRequest;
import com.chinaums.pppay.net.base.UserResponse;

/**
 * 71000655: changes the phone number reserved for a card.
 */
public class ModifyPhoneNumberdAction {
    public static class Request2 extends DeviceInfoRequest {
        public String merchantId;
        public String dcType;
        public String cardNum;
        public String phoneNumber;
        public String verifyCode;

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    /**
     * The body is empty, so every member comes from UserResponse.
     */
    public static class Response extends UserResponse {
    }
}
