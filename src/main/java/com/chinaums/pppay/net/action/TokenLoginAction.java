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

public class TokenLoginAction {
    public static class ResponseToken extends BaseResponse {
        public ArrayList<SeedItemInfo> seedItems;
        public BindCardListInfo userInfo;
        public String cardId;
        public String couponType;
        public String passwordLessAmt;
        public String couponDate;
        public ConfigItem config;
        public String statusCode;
        public String detailList;
        public String paySn;
        public String payToken;
        public String payOrderId;
        public String payTokenInvalidTime;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
    public static class Request2 extends DeviceInfoRequest {
        public String sign;
        public String mobile;
        public String mode;
        public String amount;
        public String notifyUrl;
        public String merOrderId;
        public String agentMerchantId;
        public String extraParams;
        public String deviceFingerprint;
        public String merchantId;
        public String merchantUserId;
        public String deviceInfo;
        public String paymentMedium;
        public String type;
        public String orderId;
        @Override public String getAction() { return "81010014"; }
    }
}
