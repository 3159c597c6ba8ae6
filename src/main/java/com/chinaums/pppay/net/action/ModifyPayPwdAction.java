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

public class ModifyPayPwdAction {
    public static class ModifyPayPwdRequest extends DeviceInfoRequest {
        public String transCode;
        public String randomKey;
        public String mobileNo;
        public String posId;
        public String oldPwd;
        public String newPwd;
        public String confirmPwd;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String returnCode;
        public String returnMessage;
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
