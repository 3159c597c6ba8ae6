/*
 * Handles the response to removing a bound card. On a "0000" reply with a non-empty card list, it
 * updates the balance and saves the list under the same conditions as the card-list callback. It
 * then requests a new keypad random key, whose reply $10 passes to requestBindCardList with
 * refresh false. On error it shows the message and, if the handler exists, reopens the password
 * input after a delay.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

final class DisplayViewPayActivity$9 extends DefaultNetCallback {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$9(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Shows the error as a dialog and as a toast, then runs startUnbindPasswordInput after 500 ms on the
     * activity handler.
     */
    public final void onError(Context context, String someCode, String someData, BaseResponse baseResponse) {
        DialogUtil.showToast(context, (someData));
        Toast.makeText(this.activity.getApplicationContext(), (someData), Toast.LENGTH_LONG).show();
        // Without a handler the retry is skipped and only the messages appear.
        if (activity.handler == null) {
            return;
        }
        activity.handler.postDelayed((new Runnable() {
            public final void run() {
                DisplayViewPayActivity.startUnbindPasswordInput(activity);
            }
        }), 500L);
    }
    
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        RemoveBindCardAndUpdateAction.Response res = (RemoveBindCardAndUpdateAction.Response)baseResponse;
        // A failed code shows respMsg. A success with an empty or missing list does nothing, not
        // even the success toast.
        if (TextUtils.isEmpty(res.respCode) || !res.respCode.equals("0000"))
            DialogUtil.showToast(context, (res.respMsg));
        else {
            ArrayList<SeedItemInfo> listItems = res.cardList;
            if (listItems != null && listItems.size() > 0) {
                this.activity.accountBalance = PayUtils.getAccountBalance(listItems);
                // Only a non-empty balance replaces the global PayParams.accBalance.
                if (!PayUtils.isEmpty(this.activity.accountBalance))
                    PayParams.accBalance = this.activity.accountBalance;
                BindCardListInfo info = new BindCardListInfo();
                // Pages launched from DialogPayActivity read account data from the cache; other
                // pages read it from PayParams.
                if (this.activity.pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                    info.accountNo = (PayUtils.getCachedValue(this.activity.getApplicationContext(), "accountNo"));
                    info.userSysId = (PayUtils.getCachedValue(this.activity.getApplicationContext(), "usrsysid"));
                } else {
                    info.accountNo = (PayParams.accountNo);
                    info.userSysId = (PayParams.usrsysid);
                }
                info.merchantUserId = (PayParams.merchantUserId);
                info.merchantId = (PayParams.merchantId);
                // Cards are saved only when the selection is unchanged or the page came from
                // DialogPayActivity, and the first card has a number.
                if ((!BasicActivity.selectionChanged || this.activity.pageFrom.equals(DialogPayActivity.class.getSimpleName())) && !TextUtils.isEmpty((listItems.get(0)).cardNum))
                    PayUtils.saveBindCards(this.activity, info, listItems, (res.defaultCardIndex));
                // Request a new random key for the security keypad
                SecurityKeypad keypad = new SecurityKeypad();
                GetRandomKeyAction.Request2 request = new GetRandomKeyAction.Request2();
                // msgType is a fixed request type code, and channelCode comes from a freshly
                // created SecurityKeypad.
                request.msgType = "71000085";
                request.channelCode = keypad.getChannelCode();
                // The request uses the SLOW timeout. The success toast below appears right after
                // sending, before the key arrives.
                NetManager.sendRequest(this.activity, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class,
                        new DisplayViewPayActivity$10(this.activity));
                DialogUtil.showToast(context, context.getResources().getString((R.string.ppplugin_remove_bindcard_ok)));
            }
        }
    }
}
