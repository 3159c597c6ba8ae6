/*
 * Pairs a request under action code 81010014, carrying card, amount, currency and signature
 * fields, with a response listing InstalmentInfo entries and fee details. The response can carry a
 * second code and message, which are preferred for display when present.
 */
package com.chinaums.pppay.net.action;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chinaums.pppay.model.InstalmentInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

public class GetInstallInfoAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transactionId; // 请求接口代码
        public String merchantId; // 商户代码
        public String terminalId; // 终端号
        public String userId5; // 用户ID
        public String sessionId4; // session_id
        public String channelCode; // 渠道代码
        public String cardNumber; // 银行卡号
        public String amount; // 交易金额
        public String currency; // 货币符号
        public String signature; // 交易签名

        @Override
        public String getAction() {
            return "81010014";
        }

        /**
         * Calls TelephonyManager.getDeviceId on each call, so the caller must hold the phone-state
         * permission; the value is not stored on the request.
         */
        public String getDeviceId2(Context context) {
            return ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
    }
    
    public static class Response extends BaseResponse {
        public String errCode;
        public String interestFreeAmt;
        public String defaultInstallCode;
        public String message;
        public String returnCode;
        public String alternateMessage;
        public String alternateCode;
        public String totalAmount;
        public String feeRate;
        
        /**
         * Each entry is an InstalmentInfo; the list may be null if the reply leaves it out.
         */
        public ArrayList<InstalmentInfo> instalmentList;
        
        @Override
        public boolean isFailed() {
            // Only returnCode decides failure; alternateCode does not. A failed reply can still
            // show alternateCode through getCode.
            return !returnCode.equals("0000");
        }
        
        @Override
        public String getCode() {
            // Uses alternateCode whenever PayUtils.isEmpty says it has content, and otherwise
            // falls back to returnCode.
            return !PayUtils.isEmpty(alternateCode) ? alternateCode
                    : returnCode;
        }
        
        @Override
        public String getMessage() {
            // Uses alternateMessage whenever PayUtils.isEmpty says it has content, and otherwise
            // falls back to message, not to any other message field.
            return !PayUtils.isEmpty(alternateMessage) ? alternateMessage
                    : message;
        }
    }
}
