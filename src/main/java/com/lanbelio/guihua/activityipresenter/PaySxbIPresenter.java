/*
 * Presenter contract for a pay-or-redeem screen driven by a PayOrRedeemSxbImpl. Compared with
 * PayNewIPresenter, it adds getPreRedeem and getCouponDefault, and its coupon loader and bank
 * selection take no arguments. The network-facing calls carry the Background annotation.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.impl.PayOrRedeemSxbImpl;

public interface PaySxbIPresenter extends GHIPresenter {

    void initProduct(PayOrRedeemSxbImpl product);

    @Background
    void getBanksCardList();

    @Background
    void goBuy(String str);

    @Background
    void getPreRedeem();
    @Background
    void getOrderCoupon();

    void selectCoupon();

    MyCouponBeanApp getCouponDefault();

    void selectBank();

    void setBankDefault(BankCardBeanApp bankCard);

    void addBankDefault(BankCardBeanApp bankCard);

    void setCouponDefault(MyCouponBeanApp bankCard, String amount);

    void changeExpectedReturn(String str);
}
