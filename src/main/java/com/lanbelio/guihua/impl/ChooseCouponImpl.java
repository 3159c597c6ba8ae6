/*
 * Serializable contract for picking a coupon: a caller pushes the chosen coupon, a message and a
 * flag through setSelectCouponStr, and getSelectCoupon supplies a View for the purchase screen.
 */
package com.lanbelio.guihua.impl;

import android.content.Context;
import android.view.View;

import com.lanbelio.guihua.bean.MyCouponBeanApp;

import java.io.Serializable;

public interface ChooseCouponImpl extends Serializable{
    /**
     * 传递数据到购买界面
     * @param myCouponBeanApp
     */
    void setSelectCouponStr(MyCouponBeanApp myCouponBeanApp, String message, boolean myCouponOrTicket);

    /**
     * 购买使用显示
     * @return
     */
    View getSelectCoupon(Context context);
}
