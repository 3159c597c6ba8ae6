/*
 * Defines only a response: a return code, a message and a list of SeedItemInfo entries. The call
 * counts as failed unless returnCode is "0000".
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 查询一类户绑定的银行卡
 */
public class GetBindBankCardAction {
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;

        public ArrayList<SeedItemInfo> bindBankCardList;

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
            // Prints only the list, under the labels shown, without the code or the message.
            return "Response_Token [paymentMediaDetail=" + bindBankCardList
                    + "]";
        }
    }
}
