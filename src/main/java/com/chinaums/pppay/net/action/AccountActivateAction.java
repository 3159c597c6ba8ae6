/*
 * Defines only a response, with no request type: a return code, a message and a list of
 * SeedItemInfo entries. The call counts as failed unless returnCode is "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 一类户激活
 */
public class AccountActivateAction {
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        
        public ArrayList<SeedItemInfo> paymentMediaDetails;
        
        @Override
        public boolean isFailed() {
            // returnCode must be set, or equals throws NullPointerException.
            return !returnCode.equals("0000");
        }
        
        @Override
        public String getCode() {
            return returnCode;
        }
        
        @Override
        public String getMessage() {
            return returnMessage;
        }
        
        @Override
        public String toString() {
            // Prints only the list, under the label paymentMediaDetail, leaving out the code and
            // the message.
            return "Response [paymentMediaDetail=" + paymentMediaDetails + "]";
        }
    }
}
