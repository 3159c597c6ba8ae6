/*
 * Handles the pay-status query for a POS string-code payment. A "0000" reply dismisses the
 * pay-success dialog and stores a non-empty order state on the activity. It then either opens
 * ActivityPayResult with the order's amounts, bank and id, or passes respInfo to
 * showPaySuccessDialog. Error code "8001" also goes to showPaySuccessDialog; other errors and
 * timeouts show a toast.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetPosStringCodePayStatusAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

final class DisplayViewPayActivity$17 extends DefaultNetCallback {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$17(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Context context, String someCode, String someData, BaseResponse baseResponse) {
        // Only code "8001" goes to showPaySuccessDialog with the message; every other error, including an
        // empty code, just shows it.
        if (PayUtils.isEmpty(someCode) || !"8001".equals((someCode))) {
            DialogUtil.showToast(context, (someData));
            return;
        }
        DisplayViewPayActivity.showPaySuccessDialog(this.activity, this.activity, (someData), "", "");
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetPosStringCodePayStatusAction.Response res = (GetPosStringCodePayStatusAction.Response)baseResponse;
        // A failed or missing code only shows respMsg, and the pay-success dialog is left as it
        // is.
        if (TextUtils.isEmpty(res.respCode) || !res.respCode.equals("0000")) {
            DialogUtil.showToast(context, (res.respMsg));
            return;
        }
        // The dismissal comes before every branch, so the final else calls showPaySuccessDialog
        // only after the earlier dialog is gone.
        this.activity.dismissPaySuccessDialog();
        // An empty state from the server leaves the previous orderState on the activity. The
        // branches below test the response field, not the stored value.
        if (!PayUtils.isEmpty(res.orderInfo.orderState))
            this.activity.orderState = res.orderInfo.orderState;
        // States "1" and "2" open ActivityPayResult in a new task with CLEAR_TOP, and "2" also
        // carries respInfo. Any other state goes to showPaySuccessDialog with respInfo.
        if ("1".equals((res.orderInfo.orderState))) {
            Intent payResultIntent = new Intent(this.activity, ActivityPayResult.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is the literal "1", which equals the response state in this branch.
            payResultIntent.putExtra("orderState", "1");
            payResultIntent.putExtra("orderAmt", (res.orderInfo.orderAmt));
            payResultIntent.putExtra("totalamt", (res.orderInfo.totalAmt));
            payResultIntent.putExtra("bankName", (res.orderInfo.bankName));
            payResultIntent.putExtra("orderId", (res.orderInfo.orderId));
            payResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(payResultIntent);
        } else if ("2".equals((res.orderInfo.orderState))) {
            Intent payResultIntent = new Intent(this.activity, ActivityPayResult.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            payResultIntent.putExtra("orderState", "2");
            payResultIntent.putExtra("orderAmt", (res.orderInfo.orderAmt));
            payResultIntent.putExtra("totalamt", (res.orderInfo.totalAmt));
            payResultIntent.putExtra("bankName", (res.orderInfo.bankName));
            payResultIntent.putExtra("orderId", (res.orderInfo.orderId));
            payResultIntent.putExtra("respInfo", (res.respInfo));
            payResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(payResultIntent);
        } else {
            DisplayViewPayActivity.showPaySuccessDialog(this.activity, (this.activity), (res.respInfo), "", "");
        }
    }

    @Override
    public final void onTimeout(Context context) {
        // Timeouts show the connect_timeout resource text instead of the base callback's handling.
        DialogUtil.showToast(context, (context.getResources().getString((R.string.connect_timeout))));
    }
}
