package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

import java.util.ArrayList;

public class GetBindBankCardListAction {
    public static class Request2 extends DeviceInfoRequest {

        /**
         * Paging values are sent as strings, matching the other fields of this request.
         */
        public String transactionCode; // 请求接口代码
        public String userId3; // 用户ID
        public String sessionId2;
        public String pageNumber; // 起始页
        public String pageSize; // 记录数
        public String channelCode; // 渠道代码
        public String merchantId; // 商户号
        public String terminalId; // 终端号
        public String orderId; // 订单号

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String returnCode; // 返回代码
        public String returnMessage;// 响应信息
        public ArrayList<SeedItemInfo> seedItemList;// 种子卡信息
        public String pageInfo;// 分页信息

        @Override
        public boolean isFailed() {
            // "0000" is the only success code, and returnCode must not be null.
            return !returnCode.equals("0000");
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
