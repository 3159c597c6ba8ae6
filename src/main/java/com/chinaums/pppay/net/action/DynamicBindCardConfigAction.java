/*
 * Pairs a request under action code 81010014, with the interface code defaulting to 71000065, and
 * a response holding config content, bank details and a config version. The response never reports
 * failure.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

/**
 * 动态绑卡配置参数
 */
public class DynamicBindCardConfigAction {

    public static class Request2 extends DeviceInfoRequest {
        @Override
        public String getAction() {
            return "81010014";
        }

        /**
         * Unlike the other requests that share 81010014, this one fills in its interface code by
         * default, so callers need not set it.
         */
        public String businessCode = "71000065"; // 请求接口代码

        public String bankCodeRequest; // 银行代码
        public String productCode; // 产品代码
        public String cardNumber; // 银行卡号
        public String mobileNumber; // 手机号码
    }

    public static class Response extends BaseResponse {
        public String configContent; // 配置内容
        public String returnCode; // 返回代码
        public String returnMessage; // 返回信息描述
        public String supportedBanks;
        /**
         * 银行代码
         */

        public String bankCode;

        /**
         * 银行名称
         */
        public String bankName;
        public String cardType; // 卡类型
        public String configVersion; // 配置版本号

        @Override
        public boolean isFailed() {
            // Always false, even when returnCode is not "0000", so callers must check returnCode
            // or configContent themselves.
            return false;
        }

        @Override
        public String getCode() {
            return returnCode;
        }

        @Override
        public String getMessage() {
            return returnMessage;
        }

    }
}
