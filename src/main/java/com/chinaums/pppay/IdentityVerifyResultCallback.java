/*
 * Handles the identity-verification reply to the request sent from IdentityVerifyActivity's next
 * button. On a "0000" code with user info and seed items present, it saves the account. It then
 * routes by couponKind and seed state: to the first-card binding page, a quick-pay dialog, the pay
 * page, a temporary-trusted-device deletion through handleVerifyResult, or the device-delete
 * prompt. It writes static BasicActivity state and the activity's quickPayInfo and cardNum, which
 * startNextPage reads later. Failures with a message, and all timeouts, reset the SMS code button
 * and show a toast.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.IdentityVerifyAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayNavigator;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

final class IdentityVerifyResultCallback extends DefaultNetCallback  {
    /**
     * The screen whose fields, such as statusCode, pageFrom and merchantId, steer routing, and
     * which performs every navigation.
     */
    final IdentityVerifyActivity activity;
    
    IdentityVerifyResultCallback(IdentityVerifyActivity activity) {
        this.activity = activity;
    }
    
    public final void onError(Context context, String code,
            String msg, BaseResponse rsp) {
        // An empty msg returns without resetting the button or showing anything. Otherwise
        // resetTime gets -1 here, as in the other failure paths, whereas a successful SMS send
        // passes 60.
        if (!TextUtils.isEmpty(msg)) {
        	activity.getCodeButton.resetTime(activity, -1, activity.smsCodeInput, null);
            DialogUtil.showToast(context, msg);
        } else {
            return;
        }
    }
    
    public final void onSuccess(Context context,
            BaseResponse rsp) {
        IdentityVerifyAction.Response response = (IdentityVerifyAction.Response) rsp;
        if (response.returnCode.equals("0000")) {
            ArrayList<SeedItemInfo> seedItems = response.seedItems;
            // orderInfo is only replaced when present. A reply without one keeps the previous
            // static value, which handleVerifyResult and the NFC branch below read.
            if(response.orderInfo != null)
            {
                BasicActivity.orderInfo = response.orderInfo;
            }
            // Without both user info and seed items, a "0000" reply does nothing further: no save,
            // no navigation, no toast.
            if (response.userInfo != null && seedItems != null) {
                // The first seed value is copied into userInfo before saving, so the stored
                // account carries it.
                response.userInfo.seed = PayUtils
                        .getFirstSeedValue(seedItems);
                AccountManager.saveAccount(response.userInfo, response.userInfo.userId);
                PayUtils.saveUserInfo(response.userInfo);
                if(!TextUtils.isEmpty(response.couponType))
                {
                    BasicActivity.couponType = response.couponType;
                }
                String defaultType = response.defaultType;
                // A defaultType of "-1" or no seed items sends every coupon kind to the first-card
                // binding page. Kinds "2", "5" and "4" also record the filtered list and selected
                // pay info; the others flag selectionChanged and store the full list.
                if("-1".equals(defaultType) || !PayUtils.hasSeedItems(seedItems))
                {
                    if(BasicActivity.couponKind.equals("2")||BasicActivity.couponKind.equals("5") ||BasicActivity.couponKind.equals("4"))
                    {
                        BasicActivity.seedItemsFiltered = seedItems;
                        BasicActivity.selectedPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, defaultType);
                        if(WelcomeActivity.specifiedAddtionMode != null && WelcomeActivity.specifiedAddtionMode.equals("NAN")){
                            activity.startNextPage(AddCardActivity.class, "bindFirstCard", "");
                        }else{
                            activity.startNextPage(AddCardActivity.class, "bindFirstCard", "");
                        }
                        return;
                    }
                    BasicActivity.selectionChanged = true;
                    BasicActivity.seedItemsAll = seedItems;
                    activity.startNextPage(AddCardActivity.class, "bindFirstCard", "");
                }
                else if(!BasicActivity.couponKind.equals("2") && !BasicActivity.couponKind.equals("5") && !BasicActivity.couponKind.equals("4"))
                {
                    // Parsed as (seedItems != null && needBindCard) || !hasSeedItems.
                    if(seedItems != null && PayUtils.needBindCard(seedItems) || !PayUtils.hasSeedItems(seedItems))
                    {
                        BasicActivity.selectionChanged = true;
                        BasicActivity.seedItemsAll = seedItems;
                        // An empty defaultType falls back to "0" when computing the default pay
                        // info; the same rule applies just below.
                        if(PayUtils.isEmpty(response.defaultType))
                            BasicActivity.defaultPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, "0");
                        else
                            BasicActivity.defaultPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, response.defaultType);
                        activity.startNextPage(AddCardActivity.class, "bindFirstCard", "");
                        return;
                    }
                    if(PayUtils.isEmpty(response.defaultType))
                        BasicActivity.defaultPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, "0");
                    else
                        BasicActivity.defaultPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, response.defaultType);
                    // The quick-pay token is kept only in couponDateText "1" mode with a valid
                    // bind-card reply; startNextPage uses it to go straight to
                    // DisplayViewPayActivity.
                    if(!PayUtils.isEmpty(BasicActivity.couponDateText) && "1".equals(BasicActivity.couponDateText) && PayUtils.isBindCardResponseValid(response))
                    {
                        //记录返回信息供点击时跳转过去
                        activity.quickPayInfo.clear();
                        activity.quickPayInfo.paySn = response.paySn;
                        activity.quickPayInfo.payToken = response.payToken;
                        activity.quickPayInfo.payTokenEndDate = response.payTokenEndDate;
                        activity.quickPayInfo.payTokenInvalidTime = response.payTokenInvalidTime;
                    }
                    Log.d("ddebug", "id-----1111");
                    // Read by startNextPage when selectionChanged is false.
                    activity.cardNum = PayUtils.getCardNum(activity, response.userInfo, seedItems, response.defaultType);						                   
                    // Status codes "0001" or "0003" on an NFC-capable device skip the
                    // device-delete prompt. With deleteTempDeviceFlag "1", the temporary trusted
                    // device is deleted first through handleVerifyResult; otherwise the pay page
                    // opens directly.
                    if((activity.statusCode.equals("0001") || activity.statusCode.equals("0003")) && PayUtils.isNfcAvailable(activity.getApplicationContext()) == true)
                    {
                    	Log.d("ddebug", "id-----222");
                        if(!TextUtils.isEmpty(BasicActivity.orderInfo.deleteTempDeviceFlag) && "1".equals(BasicActivity.orderInfo.deleteTempDeviceFlag.trim()))
                        {
                            activity.handleVerifyResult(response, seedItems,defaultType);
                        }
                        else
                        {
                            PayNavigator.toPayPage(activity, BasicActivity.defaultPayInfo,null);
                        }
                    }			                    			                    
                    else {
                        // Bound cards are saved only when the screen was reached from
                        // ActivityNFCPay; the card cache is saved on every pass through this
                        // branch.
                        if (ActivityNFCPay.class.getSimpleName().equals(activity.pageFrom)) {
                            PayUtils.saveBindCards(activity, response.userInfo, seedItems, response.defaultType);
                        }
                        PayUtils.saveCardCache(activity, response.cardCacheInfo);
                        if ((BasicActivity.couponKind.equals("2"))||(BasicActivity.couponKind.equals("5"))||(BasicActivity.couponKind.equals("4"))) {
                            activity.startNextPage(SelectBankCardActivity.class,
                                    WelcomeActivity.class.getSimpleName(), "");
                        }
                        else
                        {
                            // Confirm sends the delete request through DeleteDeviceConfirmHandler
                            // and DeleteTrustDeviceCallback; cancel closes the screen.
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
                }
                else
                {
                    // Reached for coupon kinds "2", "5" and "4" with seed items and a defaultType
                    // other than "-1". For example, one seed item leads to the binding page, while
                    // two or more open DialogQuickPayActivity.
                    BasicActivity.seedItemsFiltered = seedItems;
                    BasicActivity.selectedPayInfo = PayUtils.getDefaultPayInfo(activity, response.userInfo, seedItems, defaultType);
                    if(seedItems.size() <= 1)
                    {
                        activity.startNextPage(AddCardActivity.class, "bindFirstCard", "");
                    }
                    else
                    {
                        // The order fields come from WelcomeActivity statics and are packed under
                        // "extra_args"; NEW_TASK is added and this screen finishes.
                        Intent intent = new Intent(activity, DialogQuickPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("amount", WelcomeActivity.amount);
                        bundle.putString("merchantId", activity.merchantId);
                        bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                        bundle.putString("merchantUserId", activity.merchantUserId);
                        bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                        bundle.putString("sign", WelcomeActivity.sign);
                        bundle.putString("timeOut", WelcomeActivity.timeOut);
                        intent.putExtra("extra_args", bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                
            }
        } else {
            // Same handling as onError, using the reply's returnMessage.
            if (!TextUtils.isEmpty(response.returnMessage)) {
                //失败时也需要恢复验证码按钮状态
            	activity.getCodeButton.resetTime(activity, -1, activity.smsCodeInput, null);
                DialogUtil.showToast(context, response.returnMessage);
            } else {
                return;
            }
        }
    }
    
    public final void onTimeout(Context context) {
    	// Unlike the other failure paths, a timeout always resets the button and toasts.
    	activity.getCodeButton.resetTime(activity, -1, activity.smsCodeInput, null);
        DialogUtil.showToast(context, context.getResources()
                .getString(R.string.connect_timeout));
    }
}
