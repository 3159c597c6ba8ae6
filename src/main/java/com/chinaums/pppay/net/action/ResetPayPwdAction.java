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

public class ResetPayPwdAction {
    public static class Request2 extends DeviceInfoRequest {
        public String msgType;
        public String sessionId;
        public String newPassword;
        public String confirmPassword;
        public String licenseCode;
        public String randomKey;
        @Override public String getAction() { return "81010014"; }
    }
    public static class Response extends BaseResponse {
        public String respCode;
        public String respMsg;
        @Override public boolean isFailed() { return !"0000".equals(respCode); }
        @Override public String getCode() { return respCode; }
        @Override public String getMessage() { return respMsg; }
    }
}
