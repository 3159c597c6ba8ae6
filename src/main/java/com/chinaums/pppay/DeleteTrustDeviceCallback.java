/*
 * Handles the reply to the delete-trusted-device request. A "0000" return code counts as success
 * and moves on. When WelcomeActivity.couponKind is "1" it opens the pay page, or in mode 256 just
 * closes with a toast; other kinds go to the bank-card list. Error, timeout and any other return
 * code share one path: a toast, then either the card list or the same two-button device-delete
 * prompt again. That prompt's confirm handler resends the request, so the user can retry until it
 * succeeds or they cancel.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.DeleteTrustDeviceAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayNavigator;
import com.chinaums.pppay.util.PayUtils;

final class DeleteTrustDeviceCallback extends DefaultNetCallback {
    
    DeleteTrustDeviceCallback(IdentityVerifyActivity activity) {
        this.activity = activity;
    }
    
    public final void onError(Context context, String code,
            String msg, BaseResponse rsp) {
        DialogUtil.showToast(context, msg);
        // These three coupon kinds skip the retry prompt and go straight to the card list,
        // returning so no dialog appears.
        if ((BasicActivity.couponKind.equals("2"))||(BasicActivity.couponKind.equals("5"))||(BasicActivity.couponKind.equals("4"))) {
            activity.startNextPage(SelectBankCardActivity.class,
                    WelcomeActivity.class.getSimpleName(), "");
            return;
        }
        // Confirm builds a new DeleteDeviceConfirmHandler, which sends the request again with a
        // fresh DeleteTrustDeviceCallback; cancel closes the screen through
        // DeleteDeviceCancelHandler.
        PayUtils.showTwoButtonDialog(activity,
                activity.getResources().getString(R.string.ppplugin_device_delete_prompt),
                activity.getResources().getString(R.string.confirm),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getColor(R.color.bg_red),
                activity.getResources().getColor(R.color.color_blue_light_3295E8),
                Gravity.CENTER,
                30,
                false,
                new DeleteDeviceConfirmHandler(activity),
                new DeleteDeviceCancelHandler(activity));
    }
    
    public final void onSuccess(Context context,
            BaseResponse rsp) {
        DeleteTrustDeviceAction.Response response = (DeleteTrustDeviceAction.Response) rsp;
        // isEmpty runs first, so a missing return code goes to the failure branch rather than
        // reaching equals.
        if ((!TextUtils.isEmpty(response.returnCode))
                && (response.returnCode.equals("0000"))) {
            // Any coupon kind other than "1", including "2", "5" and "4", goes to the card list.
            if (WelcomeActivity.couponKind.equals("1")) {
                activity.finish();
                if (activity.mode == 256) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.text_download_seed_success),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Pays with the shared defaultPayInfo as it stands; this callback does not
                    // recompute it.
                    PayNavigator.toPayPage(activity, BasicActivity.defaultPayInfo, null);
                }
            } else {
                activity.startNextPage(SelectBankCardActivity.class,
                        WelcomeActivity.class.getSimpleName(), "");
            }
        } 
        else
        {
        	// returnMessage is toasted even if empty; the steps after it mirror onError.
        	DialogUtil.showToast(context, response.returnMessage);
        	if ((BasicActivity.couponKind.equals("2"))||(BasicActivity.couponKind.equals("5"))||(BasicActivity.couponKind.equals("4"))) {
        		activity.startNextPage(SelectBankCardActivity.class,
        				WelcomeActivity.class.getSimpleName(), "");
        		return;
        	}
        	PayUtils.showTwoButtonDialog(activity,
        			activity.getResources().getString(R.string.ppplugin_device_delete_prompt),
        			activity.getResources().getString(R.string.confirm),
        			activity.getResources().getString(R.string.cancel),
        			activity.getResources().getColor(R.color.bg_red),
        			activity.getResources().getColor(R.color.color_blue_light_3295E8),
        			Gravity.CENTER,
        			30,
        			false,
        			new DeleteDeviceConfirmHandler(activity),
        			new DeleteDeviceCancelHandler(activity));
        }
    }

    public final void onTimeout(Context context) {
        // A timeout is treated like an error: same routing, with the connect-timeout text as the
        // toast.
        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
        if ((BasicActivity.couponKind.equals("2"))||(BasicActivity.couponKind.equals("5"))||(BasicActivity.couponKind.equals("4"))) {
            activity.startNextPage(SelectBankCardActivity.class,
                    WelcomeActivity.class.getSimpleName(), "");
            return;
        }
        PayUtils.showTwoButtonDialog(activity,
                activity.getResources().getString(R.string.ppplugin_device_delete_prompt),
                activity.getResources().getString(R.string.confirm),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getColor(R.color.bg_red),
                activity.getResources().getColor(R.color.color_blue_light_3295E8),
                Gravity.CENTER,
                30,
                false,
                new DeleteDeviceConfirmHandler(activity),
                new DeleteDeviceCancelHandler(activity));
    }

    /**
     * The screen that owns the prompt; every path here either finishes it, calls startNextPage on
     * it or reopens the prompt over it.
     */
    private final IdentityVerifyActivity activity;
}
