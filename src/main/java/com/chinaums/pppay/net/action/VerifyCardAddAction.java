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

public class VerifyCardAddAction {
    public static class Request2 extends DeviceInfoRequest {
        public String productCode;
        public String cardNumber;
        public String businessType;
        public String subBizType;
        public String cardholderName;
        public String specifiedMode;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String returnCode;
        public CardInfo cardInfo;
        public String cardBoundChannel;
        public String supportFlag;
        public String cardType;
        public String bankName;
        public String bankCode;
        public String addCardHint;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
    public static class CardInfo {
        public String bankCode;
        public String certNo;
        public String bankCardPin;
        public String cvn2;
        public String cardExpire;
        public String cardPhone;
    }
}
