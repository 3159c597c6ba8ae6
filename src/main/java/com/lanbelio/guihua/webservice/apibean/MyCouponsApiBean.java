/*
 * Response whose data gives the count of available coupons and the coupon list.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class MyCouponsApiBean extends BaseApiBean {
    public MyCouponsContent data;

    public static class MyCouponsContent {
        public int total_available_coupons;
        public ArrayList<MyCouponBean> coupons;
    }
}
