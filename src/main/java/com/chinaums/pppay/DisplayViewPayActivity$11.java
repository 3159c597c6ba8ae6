/*
 * Applies the bound-card list to the payment display screen. A "0000" reply with cards updates the
 * balance, builds a BindCardListInfo, writes shared static state in BasicActivity and PayParams,
 * then sets the default card and calls updateBankCardInfo. No cards, or a default index of "-1",
 * finishes the activity and exits the app.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

final class DisplayViewPayActivity$11 extends DefaultNetCallback {
    final DisplayViewPayActivity activity;
    /**
     * Unboxed in onSuccess, so it must not be null.
     */
    final Boolean refresh;

    DisplayViewPayActivity$11(final DisplayViewPayActivity activity, final Boolean b) {
        this.activity = activity;
        this.refresh = b;
    }

    @Override
    public final void onError(Context context, String someCode, String someData, BaseResponse baseResponse) {
        super.onError(context, someCode, someData, baseResponse);
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetBindBankCardListAction.Response res = (GetBindBankCardListAction.Response)baseResponse;
        // A failed or missing code only shows respMsg and changes nothing else.
        if (TextUtils.isEmpty(res.respCode) || !res.respCode.equals("0000")) {
            DialogUtil.showToast(context, (res.respMsg));
            return;
        }
        ArrayList<SeedItemInfo> listItems = res.cardList;
        if (listItems == null || listItems.size() <= 0) {
            this.activity.finish();
            AppManager.getInstance().exitApp();
            return;
        }
        this.activity.accountBalance = PayUtils.getAccountBalance(listItems);
        // An empty balance keeps the previous PayParams.accBalance.
        if (!PayUtils.isEmpty(this.activity.accountBalance)) {
            PayParams.accBalance = this.activity.accountBalance;
        }
        BindCardListInfo bcInfo = new BindCardListInfo();
        // Pages opened from DialogPayActivity read the account number and user id from the cache;
        // other pages use the static PayParams values.
        if (this.activity.pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            bcInfo.accountNo = (PayUtils.getCachedValue(this.activity.getApplicationContext(), "accountNo"));
            bcInfo.userSysId = (PayUtils.getCachedValue(this.activity.getApplicationContext(), "usrsysid"));
        } else {
            bcInfo.accountNo = (PayParams.accountNo);
            bcInfo.userSysId = (PayParams.usrsysid);
        }
        bcInfo.merchantUserId = (PayParams.merchantUserId);
        bcInfo.merchantId = (PayParams.merchantId);
        // Coupon kinds "2" and "5" only store the list in seedItemsFiltered and return, leaving
        // cardList and the default card unchanged.
        if (BasicActivity.couponKind.equals("2") || BasicActivity.couponKind.equals("5")) {
            BasicActivity.seedItemsFiltered = listItems;
            return;
        }
        // With refresh, cards are saved only if the selection is unchanged or the page came from
        // DialogPayActivity, and the first card has a number. Without refresh the list becomes
        // seedItemsAll.
        if (this.refresh) {
            if (!BasicActivity.selectionChanged || this.activity.pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                if (!TextUtils.isEmpty((listItems.get(0)).cardNum)) {
                    PayUtils.saveBindCards(this.activity, bcInfo, listItems, res.defaultCardIndex);
                }
            }
        } else {
            BasicActivity.seedItemsAll = listItems;
        }
        this.activity.cardList = PayUtils.getUserPayItems(this.activity, listItems, WelcomeActivity.specifiedPaymentMedium);
        // Pending message 7 is removed from the handler before the activity finishes.
        if (res.defaultCardIndex.equals("-1")) {
            if (this.activity.handler != null) {
                this.activity.handler.removeMessages(7);
            }
            this.activity.finish();
            AppManager.getInstance().exitApp();
            return;
        }
        // The card number and medium come from the default entry chosen by defaultCardIndex.
        BasicActivity.defaultPayInfo = PayUtils.getDefaultPayInfo(this.activity, bcInfo, res.cardList, (res.defaultCardIndex));
        this.activity.selectedCardNum = BasicActivity.defaultPayInfo.cardNum;
        this.activity.paymentMedium = (BasicActivity.defaultPayInfo.paymentMedium);
        this.activity.updateBankCardInfo();
    }

    @Override
    public final void onTimeout(Context context) {
        super.onTimeout(context);
    }
}
