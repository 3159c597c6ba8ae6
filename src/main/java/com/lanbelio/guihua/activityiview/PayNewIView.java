/*
 * View contract for the purchase screen. The presenter reads the entered amount and the
 * getIsUseRed flag through getters. It pushes back bank, limit, return, hint and product texts,
 * plus clickability flags for the buy button, the bank row and the red and coupon entries.
 */
package com.lanbelio.guihua.activityiview;

import com.lanbelio.guihua.base.mvp.GHIViewABActivity;

public interface PayNewIView extends GHIViewABActivity {
    void setBank(String bank);

    String getPurchaseAmount();

    void setPurchaseAmount(String str);

    boolean getIsUseRed();

    void showCouponAdd(boolean isShow);

    void changGoBuyClickable(boolean clickable);

    void setGoNextText(String str);

    void isShowBankDefault(boolean isShowDefault);

    void isShowClickableBank(boolean clickable);

    void setExpectedReturn(String str);

    void setPurchaseAmountHint(String str);

    void setRed(String str);

    void setRedClickableRed(boolean clickable);

    void setCertificate(String str);



    void setGetIntegral(String str);

    void setCouponClickableRed(boolean clickable);

    void setBankLimit(String bankLimit);

    void setProductData(String productData);
}
