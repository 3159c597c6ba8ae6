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

public class GetSupportCardAction {
    public static class BankListRequest extends DeviceInfoRequest {
        public String businessType;
        public String subBizType;
        public String paymentMedium;
        public String merchantId;
        @Override public String getAction() { return "81010014"; }
    }
    public static class BankListResponse extends BaseResponse {
        public ArrayList<BankInfo> unionBankList;
        public ArrayList<BankInfo> popularBankList;
        public String errorMsg;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
