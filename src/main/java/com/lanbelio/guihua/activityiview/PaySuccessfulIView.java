/*
 * View contract for a payment result screen; each setter receives one ready-made string for one
 * labelled field of the result.
 */
package com.lanbelio.guihua.activityiview;

import com.lanbelio.guihua.base.mvp.GHIViewABActivity;

public interface PaySuccessfulIView  extends GHIViewABActivity{

    void setBankContent(String str);

    void setBankPhoneNumberContent(String str);

    void setCardNumberContent(String str);

    void setPayMoneyContent(String str);

    void setYearReturnContent(String str);

    void setExpirationIncomeContent(String str);

    void setUseRed(String str);

    void setUseCoupon(String str);

    void setGetIntegral(String str);
}
