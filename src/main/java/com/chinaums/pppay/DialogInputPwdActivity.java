package com.chinaums.pppay;

import android.os.Bundle;

/**
 * The pay password dialog of a payment with the chosen card. Its callers pass the card (cardNum,
 * bankName, cardType, paymentMedium, bankCode); the six digits then ask the server for a pay
 * token of that card (pwdType 1) and open the pay code, or show the server's error.
 */
public class DialogInputPwdActivity extends ActivityInputPayPassword {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCardInfo = true;
        pwdType = 1;
    }
}
