/*
 * Base callback for a purchase screen that also serves as ChooseCouponPayImpl. It keeps the
 * entered amount and a default coupon as state, and leaves most hooks as overridable defaults
 * returning false, null or true, or doing nothing. Subclasses must supply the help URL, the
 * product bean and payNewCallBack, which receives the created order.
 */
package com.lanbelio.guihua.impl;

import android.content.Context;
import android.view.View;

import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.webservice.apibean.HoarderProductBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;
import com.lanbelio.guihua.webservice.apibean.XinMiOrderBean;

import java.util.ArrayList;

public abstract class PayNewImpl implements BaseImpl,ChooseCouponPayImpl {
    //确认标值
    private String buyMoney = "";
    /**
     * Default coupon held as the app-side bean; it is null until setDefalutCouponBean gets a
     * non-null coupon, and it is reset to null when that method is given null.
     */
    private MyCouponBeanApp myCouponBeanApp;
    /**
     * 点击相关master_id的产品文字
     *
     * @return
     */
    public boolean clickTitleRight(String title,String orginId) {
        return false;
    }
    /**
     * 头部添加显示的文字组件
     *
     * @return
     */
    public ArrayList<View> getAddShowItem(Context context) {
        return null;
    }

    /**
     * The amount starts as an empty string, so getBuyMoney returns "" rather than null until a
     * value is set.
     */
    public void setBuyMoney(String buyMoney) {
        this.buyMoney = buyMoney;
    }

    //获取确认标值
    protected String getBuyMoney() {
        return buyMoney;
    }

    @Override
    public MyCouponBeanApp getDefalutCouponBeanApp() {
        return myCouponBeanApp;
    }

    @Override
    public void setDefalutCouponBean(MyCouponBean myCouponBean) {
        if (myCouponBean != null) {
            // Each call builds a new wrapper instead of updating the previous one.
            MyCouponBeanApp myCouponBeanApp1 = new MyCouponBeanApp();
            myCouponBeanApp1.setMyCouponBean(myCouponBean);
            myCouponBeanApp = myCouponBeanApp1;
        } else {
            myCouponBeanApp = null;
        }
    }

    @Override
    public void lessCouponFulfillAmount() {

    }

    /**
     * 头部添加显示的文字组件
     *
     * @return
     */
    public ArrayList<View> getAddShowTitleItem(Context context) {
        return null;
    }
    public abstract String getHelpUrl();
    /**
     * Defaults to true; isShowRed, isShowCoupon and isBuyShowDialog default to false, so a
     * subclass must opt in to each of them.
     */
    public boolean isValidate(){return true;}
    public abstract HoarderProductBean getHoarderProductBean();
    public abstract boolean payNewCallBack(Context context, XinMiOrderBean xinMiOrderBean);
    public boolean isShowRed(){return false;}

    /**
     * 是否显示优惠券
     *
     * @return
     */
    public boolean isShowCoupon() {
        return false;
    }

    /**
     * 开通台账结果回调
     */
    public void openAccount(boolean isShow) {

    }

    /**
     * 购买时是否显示对话框
     */
    public boolean isBuyShowDialog() {
        return false;
    }

    /**
     * 优惠券或红包数据传入
     *
     * @param mySxbProductBeanList
     */
    public void couponOrRedCome(ArrayList<MyCouponBeanApp> mySxbProductBeanList) {

    }
}
