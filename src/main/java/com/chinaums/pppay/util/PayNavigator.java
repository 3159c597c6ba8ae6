package com.chinaums.pppay.util;

import android.app.Activity;
import android.content.Intent;

import com.chinaums.pppay.DialogInputPwdActivity;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;

/**
 * Opens the pay password dialog for a chosen card, the step before a payment is made.
 */
public class PayNavigator {
    /** pageFrom names the calling screen; null means the activity itself. */
    public static void toPayPage(Activity activity, DefaultPayInfo payInfo, String pageFrom) {
        Intent intent = new Intent(activity, DialogInputPwdActivity.class);
        intent.putExtra("pageFrom", pageFrom != null ? pageFrom : activity.getClass().getSimpleName());
        intent.putExtra("accBalance", PayParams.accBalance);
        if (payInfo != null) {
            intent.putExtra("paymentMedium", payInfo.paymentMedium);
            intent.putExtra("cardNum", payInfo.cardNum);
            intent.putExtra("mobile", payInfo.mobile);
            intent.putExtra("bankName", payInfo.bankName);
            intent.putExtra("bankCode", payInfo.bankCode);
            intent.putExtra("cardType", payInfo.cardType);
        }
        activity.startActivity(intent);
    }
}
