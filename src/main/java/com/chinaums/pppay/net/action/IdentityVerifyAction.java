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

public class IdentityVerifyAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String randomKey;
        public String clientInfo;
        public String deviceFingerprint;
        public String statisticsInfo;
        public String deviceInfo;
        public String password;
        public String verifyCode;
        public String couponKind;
        public String amount;
        public String agentMerchantId;
        public String specifiedPaymentMedium;
        public String clientSource;
        public String extendField;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public ArrayList<SeedItemInfo> seedItems;
        public String defaultType;
        public BindCardListInfo userInfo;
        public String returnCode;
        public ConfigItem orderInfo;
        public String couponType;
        public String paySn;
        public String payToken;
        public String payTokenEndDate;
        public String payTokenInvalidTime;
        public String cardCacheInfo;
        public String returnMessage;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
