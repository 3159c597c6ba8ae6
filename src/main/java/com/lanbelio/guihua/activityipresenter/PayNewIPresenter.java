/*
 * Presenter contract for a purchase screen. initProduct hands over a PayNewImpl, and the
 * Background-annotated calls load bank cards and order coupons or submit the purchase. The other
 * methods apply bank or coupon choices and recompute the expected return from a string.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.impl.PayNewImpl;

public interface PayNewIPresenter extends GHIPresenter {

    void initProduct(PayNewImpl product);

    @Background
    void getBanksCardList();

    @Background
    void goBuy(String str);

    @Background
    void getOrderCoupon(String loanId);

    void selectCoupon();

    void selectBank(String amount);

    void setBankDefault(BankCardBeanApp bankCard);

    void addBankDefault(BankCardBeanApp bankCard);

    void setCouponDefault(MyCouponBeanApp bankCard, String amount);

    void changeExpectedReturn(String str);

    boolean isVariableDate();
}
