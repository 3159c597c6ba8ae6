/*
 * Pairs a paged request under action code 81010014 with a response that carries card lists and
 * paging text. The request holds user, session, merchant, terminal and order ids plus key and
 * signature fields. All of them start null, so callers fill what the chosen msgType needs. Success
 * depends only on respCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

import java.util.ArrayList;

public class GetBindBankCardListAction {
    public static class Request2 extends DeviceInfoRequest {
        public String accountNo;
        public String amount;
        public String bizType;
        public String cachedKeyData;
        public String cardFilter;
        public String couponKind;
        public String dataSource;
        public String keyData;
        public String keyId;
        public String merchantNo;
        public String requestKey;
        public String signature;
        public String unbindFlag;
        public String msgType; // 请求接口代码
        public String usrsysid; // 用户ID
        public String sessionId2;
        /**
         * Paging values are strings; the server, not this class, reads them as numbers.
         */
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
        /**
         * Two SeedItemInfo lists, cardList and seedItems, are kept apart. Either may be null if
         * the reply leaves it out.
         */
        public ArrayList<SeedItemInfo> cardList;
        /**
         * Kept as text; nothing here ties it to an index in cardList.
         */
        public String defaultCardIndex;
        public String defaultCard;
        public String errMsg;
        public String extraInfo;
        public String respCode; // 返回代码
        public String respMsg;// 响应信息
        public ArrayList<SeedItemInfo> seedItems;// 种子卡信息
        public String pageInfo;// 分页信息

        @Override
        public boolean isFailed() {
            // "0000" is the only success code, and respCode must not be null.
            return !respCode.equals("0000");
        }

        @Override
        public String getCode() {
            return respCode;
        }

        @Override
        public String getMessage() {
            return respMsg;
        }
    }
}
