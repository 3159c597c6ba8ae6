/*
 * Serializable contract for a payment flow's default coupon: set it from the web-service bean,
 * read it back as the app bean, plus a no-argument lessCouponFulfillAmount hook.
 */
package com.lanbelio.guihua.impl;

import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;

import java.io.Serializable;

public interface ChooseCouponPayImpl extends Serializable{
    MyCouponBeanApp getDefalutCouponBeanApp();

    void setDefalutCouponBean(MyCouponBean myCouponBean);

    void lessCouponFulfillAmount();

}
