// pppay-gen
package com.chinaums.pppay.net.action;

import android.content.*;
import android.os.*;
import android.app.*;
import android.view.*;
import android.widget.*;
import java.util.*;
import android.graphics.*;
import org.json.*;
import com.chinaums.pppay.service.*;
import com.chinaums.pppay.net.action.*;
import com.chinaums.pppay.net.*;
import com.chinaums.pppay.model.*;
import com.chinaums.pppay.net.base.*;
import com.chinaums.pppay.*;

public class GetSalesInfoAndPlaceOrderAction {
    public static class Request2 extends DeviceInfoRequest {
        public String transactionCode;
        public String orderId;
        public String merOrderId;
        public String merchantUserId;
        public String notifyUrl;
        public String amount;
        public String instalmentFee;
        public String installCode;
        public String mobile;
        public String couponKind;
        public String sign;
        public String signType;
        public String agentMerchantId;
        public String cardNum;
        public String defaultCardNum;
        public String payChannel;
        public String requiredFactor;
        public String appendMemo;
        public String timeOut;
        public String scanPayCode;
        public String payType;
        public String bankCode;
        public String keyData;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String errCode;
        public String defaultInstallCode;
        public String interestFreeAmt;
        public String couponCode;
        public String payAmount;
        public String couponDesc;
        public String orderId;
        public String errSubCode;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
