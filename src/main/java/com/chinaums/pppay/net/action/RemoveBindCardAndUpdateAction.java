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

public class RemoveBindCardAndUpdateAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String keyId;
        public String accountNo;
        public String usrsysid;
        public String bankCode;
        public String cardNum;
        public String keyData;
        public String bizType;
        public String agentMerchantId;
        public String merchantId;
        public String merchantUserId;
        public String payMode;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public ArrayList<SeedItemInfo> cardList;
        public String defaultCardIndex;
        public String errMsg;
        public ArrayList<SeedItemInfo> seedItems;
        public String extraInfo;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
