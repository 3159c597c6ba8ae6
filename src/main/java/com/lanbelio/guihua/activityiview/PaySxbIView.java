/*
 * View contract for the pay-or-redeem screen. The presenter reads the entered amount and pushes
 * bank, coupon, limit, return and hint texts, clickability flags and the withdrawal rule URL.
 * setwithdraw delivers the service fee, its description, today's remaining amount and the minimum
 * redeem amount in one call.
 */
package com.lanbelio.guihua.activityiview;

import com.lanbelio.guihua.base.mvp.GHIViewABActivity;

public interface PaySxbIView extends GHIViewABActivity {
    void setBank(String bank);
    void setBanknIformation(String data);

    String getPurchaseAmount();

    void setPurchaseAmount(String str);

    void setWithdrawaFlee(String str);

    void setCouponStr(String data);

    void showCouponAdd(String data);

    void changGoBuyClickable(boolean clickable);

    void setGoNextText(String str);

    void isShowBankDefault(boolean isShowDefault, boolean isShowClick);

    void isShowClickableBank(boolean clickable);

    void setExpectedReturn(String str);

    void setPurchaseAmountHint(String str);

    void setWithdrawRuleUrl(String withdrawRuleUrl);

    void setBankLimit(String bankLimit);

    void setCouponClickableRed(boolean clickable);

    void setwithdraw( String serviceFee, String serviceFeeDesc, String remainingToday, String minRedeemAmount);

}
