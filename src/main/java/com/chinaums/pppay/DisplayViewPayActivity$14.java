/*
 * Handles the reply to the password-free threshold query. A "0000" reply with a non-empty
 * threshold replaces passwordLessAmt on the activity. updatePasswordLessAmt then runs only when
 * the resulting value is blank or one of 10000, 20000, 30000 or 50000; any other value shows an
 * error toast. Errors show their message, and timeouts show the connect-timeout text.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

final class DisplayViewPayActivity$14 extends DefaultNetCallback {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$14(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Context context, String someCode, String someData, BaseResponse baseResponse) {
        DialogUtil.showToast(context, (someData));
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetUserFreePasswordThreshold.Response res = (GetUserFreePasswordThreshold.Response)baseResponse;
        // A failed or missing code returns silently, with no toast.
        if (TextUtils.isEmpty(res.respCode) || !res.respCode.equals("0000"))
            return;
        // An empty threshold keeps the value already on the activity, and that value is what gets
        // checked below.
        if (!PayUtils.isEmpty(res.threshold))
            this.activity.passwordLessAmt = res.threshold;
        if (PayUtils.isNullOrBlank(this.activity.passwordLessAmt) || "10000".equals(this.activity.passwordLessAmt) || "20000".equals(this.activity.passwordLessAmt) || "30000".equals(this.activity.passwordLessAmt) || "50000".equals(this.activity.passwordLessAmt)) {
            this.activity.updatePasswordLessAmt();
            return;
        }
        DialogUtil.showToast(context, ("查询小额免密支付设置,获取数据异常!"));
    }

    @Override
    public final void onTimeout(Context context) {
        DialogUtil.showToast(context, (context.getResources().getString(R.string.connect_timeout)));
    }
}
