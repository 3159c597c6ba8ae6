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

public class CardVerifyAuthAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String usrsysid;
        public String bizType;
        public String cardType;
        public String cardNum;
        public String certType;
        public String userName;
        public String cardPassword;
        public String cvn2;
        public String expire;
        public String mobile;
        public String authCode;
        public String couponKind;
        public String keyId;
        public String certNo;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String licenseCode;
        public String authInfo;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
