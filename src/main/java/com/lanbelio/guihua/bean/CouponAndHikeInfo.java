/*
 * Pairs one coupon entry with one rate-hike entry for a single item of the coupon list; both start
 * null.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.HikeInfoApiBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponsApiBean;

import java.io.Serializable;

/**
 * 我的卡券list中子项的集合
 */
public class CouponAndHikeInfo implements Serializable {

    public MyCouponsApiBean.MyCouponsContent myCouponsContents;

    public HikeInfoApiBean.HikeInfoBean hikeInfo;
}
