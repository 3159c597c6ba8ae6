/*
 * Response whose data is a bare list of MyCouponBean entries, without a count.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class TimiOrderCouponApiBean extends BaseApiBean {
    public ArrayList<MyCouponBean> data;

}
