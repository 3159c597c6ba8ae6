/*
 * Defines only a response that describes discount, points and amount to pay, all as text. The call
 * counts as failed unless returnCode is "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;

public class GetSalesInfoAction {
    public static class Response extends BaseResponse {
        public String pointCost;
        public String display;
        public String discountMode;
        public String payAmt;    
        public String discountAmt;   
        public String pointAmt;
        public String returnCode;
        public String returnMessage;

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
            // Prints the amount and display fields only, without returnCode or returnMessage; no
            // arithmetic checks that they add up.
            return "discountAmt=" + discountAmt + ", pointCost=" + pointCost
                    + ", pointAmt=" + pointAmt + ", payAmt=" + payAmt
                    + ", display=" + display
                    + ", discountMode=" + discountMode;
        }

    }
}
