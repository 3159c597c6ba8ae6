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

public class GetStrCodeAndTokenAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String accountNo;
        public String cardNum;
        public String bankCode;
        public String merchantUserId;
        public String keyData;
        public String mobile;
        public String amount;
        public String merchantId;
        public String merchantOrderId;
        public String storeId;
        public String tokenType;
        public String couponNo;
        public String keyId;
        public String transCode;
        public String encryptedPassword;
        public String currency;
        public String channelCode;
        public String merOrderId;
        public String notifyUrl;
        public String payType;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String respCode;
        public PosStringCodeInfo orderResult;
        public String respInfo;
        public String payCode;
        public String umsOrderId;
        public String invalidTime;
        public ArrayList<CouponItemInfo> enabledCoupons;
        public String enabledTotal;
        public String usedTotal;
        public ArrayList<CouponItemInfo> historyCoupons;
        public String historyTotal;
        public String stringToken;
        public ArrayList<SeedItemInfo> seedList;
        public String seedKey;
        public String verifyType;
        public String cardPhoneNum;
        public String bankCardNo;
        public String dcType;
        public String freePwdFlag;
        public String orderState;
        public String orderAmt;
        public String totalAmt;
        public String bankName;
        public String orderId;
        public String payToken;
        public String paySnRespCode;
        public String paySn;
        public String payOrderId;
        public String payTokenInvalidTime;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
