/*
 * Base callback for the buy and redeem screens of one wallet product, implementing both coupon
 * contracts with no-op defaults. Subclasses must provide isBuy, the product bean and the help URL.
 * PayOrRedeemSxbUtils reads isBuy to choose between the on-sale check and the redeemable-amount
 * check, and reads isValidate to decide whether account opening runs first; openAccount then
 * receives that result. Every other method returns null, false or true, or does nothing, so a
 * subclass overrides only what its screen needs.
 */
package com.lanbelio.guihua.impl;

import android.content.Context;
import android.view.View;

import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.other.PaySxbDialogBaseCallBack;
import com.lanbelio.guihua.webservice.apibean.MoveSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.SxbOrderBean;
import com.lanbelio.guihua.webservice.apibean.WalletProductBean;

import java.util.ArrayList;

/**
 * 省心宝购买和赎回界面回调，含活动的时候显示增加界面
 */
public abstract class PayOrRedeemSxbImpl implements ChooseCouponImpl, ChooseCouponItemImpl {
    private String buyMoney = "";

    private MyCouponBeanApp myCouponBeanApp;

    /**
     * The amount starts as an empty string, so getBuyMoney returns "" until a value is set.
     */
    public void setBuyMoney(String buyMoney) {
        this.buyMoney = buyMoney;
    }

    protected String getBuyMoney() {
        return buyMoney;
    }

    /**
     * 所有样式文字内容，点击样式出现，不出现
     *
     * @return
     */
    public ArrayList<View> getAddShowItem(Context context) {
        return null;
    }

    /**
     * 购买界面，交易记录界面标题样式
     *
     * @return
     */
    public ArrayList<View> getAddShowTitleItem(Context context) {
        return null;
    }

    /**
     * 判断购买还是赎回功能，购买true,赎回false
     *
     * @return
     */
    public abstract boolean isBuy();

    /**
     * 省心宝信息内容，能判断购买和赎回功能下的内容
     *
     * @return
     */
    public abstract WalletProductBean getWalletProductBean();

    public abstract String getHelpUrl();
    /**
     * 进入界面前是否先验证开通台账
     *
     * @return
     */
    public boolean isValidate() {
        // When this returns true, PayOrRedeemSxbUtils.goValidateToPayOrRedeem runs account opening
        // before starting the screen; when it returns false, the screen starts directly.
        return true;
    }

    /**
     * 是否显示优惠券信息
     */
    public boolean isShowCoupon() {
        return false;
    }

    /**
     * 标题右侧文字
     *
     * @return
     */
    public String getRightText() {
        return null;
    }

    /**
     * 开通台账结果回调
     */
    public void openAccount(boolean isShow) {

    }

    /**
     * Returns null by default; a subclass returns a PaySxbDialogBaseCallBack to handle the
     * security-code dialog.
     */
    public PaySxbDialogBaseCallBack getPaySxbDialogBaseCallBack() {
        return null;
    }

    /**
     * 赎回时的额外处理
     *
     * @param context
     * @param walletProductBean
     * @param orderBean
     * @param bankcardId
     * @return true时进行台账开通，false跳过
     */
    public boolean redeemDispose(Context context, String walletProductBean, String orderBean, final String bankcardId) {
        // The default of false means, per the note above, that account opening is skipped.
        return false;
    }

    /**
     * Both order callbacks return true by default.
     */
    public boolean redeemSxbCallBack(Context context, MoveSxbApiBean.MoveRedeemBean moveRedeemBean) {
        return true;
    }

    public boolean paySxbCallBack(Context context, SxbOrderBean sxbOrderBean) {
        return true;
    }

    public void rightClickListener(View view) {

    }

    @Override
    public void setSelectCouponStr(MyCouponBeanApp myCouponBeanApp, String message, boolean myCouponOrTicket) {

    }

    /**
     * 获取使用界面
     */
    @Override
    public View getSelectCoupon(Context context) {
        return null;
    }

    /**
     * 返回优惠有外观效果
     *
     * @return
     */
    @Override
    public GHAdapterItem<MyCouponBeanApp> showCouponItemForAdapterItem() {
        return null;
    }
}
