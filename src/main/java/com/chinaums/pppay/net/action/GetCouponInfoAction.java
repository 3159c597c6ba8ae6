/*
 * Pairs a paged request under action code 81010014 with a response that sorts coupons into four
 * lists by state: disabled, enabled, used and history. Each list has its own count held as a
 * string. Success depends only on respCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.CouponItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;

import java.util.ArrayList;

public class GetCouponInfoAction {

    public static class Request2 extends DeviceInfoRequest {
        /**
         * All request fields start null. Callers set msgType, the user and session ids and the
         * paging values before sending.
         */
        public String couponType;
        public String msgType; // 请求接口代码
        public String userId4; // 用户id
        public String sessionId3; //会话id
        public String pageSize; // 页大小
        public String pageNo; // 当前页
        public String couponState;
        public String channelCode; // 渠道代码
        public String merchantId; // 商户id
        public String terminalId; // 终端id

        @Override
        public String getAction() {
            return "81010014";
        }
    }

    public static class Response extends BaseResponse {
        public String respCode; // 请求返回码
        public String respMsg;// 响应信息
        /*
         * 分页信息↓
         */
        public String pageSize; // 页大小
        public String currentPage; // 当前页
        public String retRecords; // 返回记录数
        public String totalRecords; // 总记录数
        /*
         * ↑
         */
        // 失效优惠券记录数
        public String disableRecords;
        // 失效优惠券列表
        public ArrayList<CouponItemInfo> disableCoupons;
        // 有效优惠券记录数
        public String enabledTotal;
        // 有效优惠券列表
        public ArrayList<CouponItemInfo> enabledCoupons;
        // 使用优惠券记录数
        public String usedTotal;
        // 使用优惠券列表
        public ArrayList<CouponItemInfo> usedCoupons;
        // 过期优惠券记录数
        public String historyTotal;
        // 过期优惠券列表
        public ArrayList<CouponItemInfo> historyCoupons;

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

        /**
         * Lists are printed through ArrayList.toString, so each element's own toString decides the
         * output.
         */
        @Override
        public String toString() {
            // Omits respCode and respMsg.
            return "pageSize=" + pageSize + ", currentPage=" + currentPage
                    + ", retRecords=" + retRecords + ", totalRecords="
                    + totalRecords + ", disableRecords=" + disableRecords
                    + ", disableCoupons=" + disableCoupons + ", enabledTotal="
                    + enabledTotal + ", enabledCoupons=" + enabledCoupons
                    + ", usedTotal=" + usedTotal + ", usedCoupons="
                    + usedCoupons + ", historyTotal=" + historyTotal
                    + ", historyCoupons=" + historyCoupons;
        }

    }
}
