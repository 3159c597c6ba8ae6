package com.chinaums.pppay;

import android.content.Context;

import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.base.BaseResponse;

/**
 * Receives the random key for the security keypad. The constructor fixes refresh to false, so
 * requestBindCardList always gets false from here.
 */
final class DisplayViewPayActivity$10 extends DefaultNetCallback {
    final DisplayViewPayActivity activity;
    final boolean refresh;

    DisplayViewPayActivity$10(final DisplayViewPayActivity activity) {
        this.activity = activity;
        this.refresh = false;
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetRandomKeyAction.Response res = (GetRandomKeyAction.Response)baseResponse;
        String randomKey = res.randomKey;
        String keyId = res.randomKey;
        DisplayViewPayActivity.requestBindCardList(this.activity, randomKey, this.refresh);
    }
}
