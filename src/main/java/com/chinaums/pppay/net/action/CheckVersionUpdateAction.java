/*
 * Builds a request under action code 20020001 that reports this app's platform, channel and
 * version, and receives the update details. Its values come from field initializers when the
 * request is constructed, so config and PayUtils.serverUrl must already be set.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.AppEnvironment;
import com.chinaums.pppay.app.AppConfig;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import com.chinaums.pppay.util.PayUtils;

public class CheckVersionUpdateAction {
    @SuppressWarnings("deprecation")
    public static class Request2 extends DeviceInfoRequest {
        // 请求接口代码
        public String transactionCode = "9101";
        // 应用类型，填写为：ANDROID
        public String platform2 = "ANDROID";
        // 版本渠道：正式版R; 测试版 T
        public String appType = AppEnvironment.EnvironmentNames.testMode
                .equals(PayUtils.serverUrl) ? "T" : "R";
        // 大版本号
        public String majorVersion = AppConfig.getVersionName().split("\\.")[0];
        // 小版本号
        public String minorVersion = AppConfig.getVersionName().split("\\.")[1];
        public String patchVersion = AppConfig.getVersionName().split("\\.")[2];
        
        @Override
        public String getAction() {
            return "20020001";
        }
    }
    
    public static class Response extends BaseResponse {
        public String updateTips;
        public String updateMessage;
        public String statusCode;
        public String statusMessage;
        public String latestVersion;
        public String downloadUrl;
        
        @Override
        public boolean isFailed() {
            // Never reports failure, so callers must read statusCode and latestVersion themselves.
            return false;
        }
        
        @Override
        public String getCode() {
            // Returns updateMessage as the code, and the message is always empty.
            return updateMessage;
        }
        
        @Override
        public String getMessage() {
            return "";
        }
        
    }
}
