/*
 * Collects the payment password and, in the normal flow, an SMS code, then verifies the user's
 * identity with the server. onCreate picks one of two input modes from couponDateText. With "1",
 * the password comes from an external app via startActivityForResult plus a length broadcast, and
 * the SMS row is hidden. Any other value binds the security keypad, formats the SMS field and
 * requests a code at once. The next button fetches a random key, then sends the verify request;
 * IdentityVerifyResultCallback routes the reply back through startNextPage and handleVerifyResult.
 * Static BasicActivity fields such as couponKind, defaultPayInfo and orderInfo carry state between
 * these steps.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.QuickPayTokenInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.DeleteTempTrustDeviceAction;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.IdentityVerifyAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.statistics.PayStatistics;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayNavigator;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;
import com.chinaums.pppay.util.TimerButton;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IdentityVerifyActivity extends BasicActivity implements View.OnClickListener{

    private TextView titleView;
    private ImageView returnButton;
    private Button exitButton;
    SKEditText passwordInput; //密码
    private TextView forgetPwdPrompt;
    private RelativeLayout smsVerifyLayout;
    EditText smsCodeInput; //验证码
    /**
     * getCodeButton and smsCodeInput are package-private so IdentityVerifyResultCallback can reset
     * the code button after a failed verify.
     */
    TimerButton getCodeButton;
    Button nextButton; //确定按钮
    private TextView smsPhonePrompt;
    private String mobile;
    /**
     * merchantId and merchantUserId come from the launching intent, empty if absent, and are
     * forwarded by startNextPage and the register button.
     */
    String merchantId;
    String merchantUserId;
    /**
     * Holds the SMS code with spaces removed; it is only assigned on the next-button path outside
     * couponDateText "1" mode.
     */
    String verifyCode;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    private Dialog progressDialog;
    /**
     * statusCode, mode and pageFrom are intent extras read in onCreate. mode defaults to -1; 256
     * makes back and the return icon skip the give-up dialog, and adds a success toast when the
     * device-delete flow closes the screen.
     */
    String statusCode;
    int mode;
    String pageFrom;
    /**
     * Registered only in couponDateText "1" mode and unregistered in onDestroy; null otherwise.
     */
    private BroadcastReceiver passwordLengthReceiver = null;
    /**
     * Created only outside couponDateText "1" mode, so the random-key request sends a null channel
     * code in that mode.
     */
    private SecurityKeypad securityKeypad = null;
    /**
     * Sent with the verify request only when couponKind is "4".
     */
    String extendField;
    /**
     * Holds the password returned by the external app in couponDateText "1" mode; clearPassword
     * empties it together with the input field.
     */
    String payPassword;
    /**
     * Set by IdentityVerifyResultCallback and forwarded by startNextPage when selectionChanged is
     * false.
     */
    String cardNum;
    
    /**
     * Lets onActivityResult match the external password activity launched from the password
     * field's touch listener.
     */
    private static final int REQUEST_CODE_GET_PASSWORD = 101;
    /**
     * Starts non-null; IdentityVerifyResultCallback clears and fills it, and startNextPage reads
     * it to decide the DisplayViewPayActivity route.
     */
    QuickPayTokenInfo quickPayInfo = new QuickPayTokenInfo();
    //为true时在onResume中重置获取验证码按钮
    public static boolean needResetSmsTimer = false;
    
    /**
     * Only what 0x00 is handled, with an IdentityVerifyAction.Response in msg.obj; other codes are
     * ignored. It stops the countdown and dismisses any showing progress dialog before calling
     * handleVerifyResult, so the screen is settled before navigation starts.
     */
    Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00:
                    IdentityVerifyAction.Response response = (IdentityVerifyAction.Response) msg.obj;
                    ArrayList<SeedItemInfo> seedItems = response.seedItems;
                    String defaultType = response.defaultType;
                    
                    //取消倒计时
                    cancelCountdown();
                    //取消进度条
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //处理逻辑
                    handleVerifyResult(response, seedItems, defaultType);
                    break;
            }
        }
        
    };
    
    /**
     * Installed only outside couponDateText "1" mode. The next button is clickable only when both
     * the SMS code and the password are non-blank after trimming; for example "12" with a blank
     * password keeps it disabled.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(smsCodeInput.getText().toString().trim())
                    && !TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
            } else {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.button_initail);
            }
        }
    };
    
    /**
     * Mirrors the length reported by the external app as asterisks, since the real password never
     * enters this field. For example, len 4 gives "****" with the cursor at 4, and 0 clears the
     * field and payPassword. Negative values, or 7 and above, change nothing.
     */
    final void maskPassword(int len) {
        if (len == 0) {
            clearPassword();
        } else if (len > 0 && len < 7) {
            StringBuffer sbuffer = new StringBuffer("");
            for(int i = 0; i < len; ++i) {
                sbuffer.append("*");
            }
            passwordInput.setText(new String(sbuffer));
            passwordInput.setSelection(sbuffer.length());
        }
    }
    /**
     * Opens cls and passes mobile, merchantId and merchantUserId, plus statusCode when
     * statusCodeExtra is non-empty, then finishes this screen. Only AddCardActivity and
     * SelectBankCardActivity receive pageFrom = pageFromExtra. With couponKind "1",
     * SelectBankCardActivity is swapped for a payment screen, and the method returns early
     * without the common extras.
     */
    void startNextPage(Class<?> cls, String pageFromExtra, String statusCodeExtra) {
        Intent intent = new Intent(this, cls);
        if(cls != AddCardActivity.class && cls != SelectBankCardActivity.class) 
        {
        }
        else
        {
            // pageFrom is set before the couponKind check, so AddCardActivity keeps it when the
            // method falls through to the common extras.
            intent.putExtra("pageFrom", pageFromExtra);
            
            if(couponKind.equals("1"))
            {
                // Only SelectBankCardActivity is rerouted; AddCardActivity with couponKind "1"
                // still falls through to the common extras and finish.
                if(cls == SelectBankCardActivity.class)
                {
                    // The direct-pay route needs couponDateText "1" and a quick-pay token that
                    // isCardInfoComplete accepts, namely the one IdentityVerifyResultCallback
                    // stored in quickPayInfo.
                    if(!PayUtils.isEmpty(couponDateText) && "1".equals(couponDateText) && quickPayInfo != null && PayUtils.isCardInfoComplete(quickPayInfo))
                    {
                        intent = new Intent(this, DisplayViewPayActivity.class);
                        intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                        intent.putExtra("isUseParamCode", true);
                        intent.putExtra("paySn", quickPayInfo.paySn);
                        intent.putExtra("payToken", quickPayInfo.payToken);
                        intent.putExtra("payTokenEndDate", quickPayInfo.payTokenEndDate);
                        intent.putExtra("payTokenInvalidTime", quickPayInfo.payTokenInvalidTime);
                        // When selectionChanged is set, the card number comes from the shared
                        // defaultPayInfo; otherwise it comes from the cardNum saved from the
                        // verify reply.
                        if(selectionChanged)
                        {
                            intent.putExtra("cardNum", defaultPayInfo.cardNum);
                        }
                        else
                        {
                            intent.putExtra("cardNum", cardNum);
                        }
                        startActivity(intent);
                        // This route finishes and returns before the common extras, so mobile and
                        // the merchant ids are not forwarded.
                        finish();
                        return;
                    } 
                    else 
                    {
                        // Otherwise the password dialog opens with the card details; this branch
                        // starts it without finishing, so this screen stays underneath.
                        intent = new Intent(this, DialogInputPwdActivity.class);
                        intent.putExtra("pageFrom", IdentityVerifyActivity.class.getSimpleName());
                        intent.putExtra("accBalance", PayParams.accBalance);
                        if(selectionChanged)
                        {
                            intent.putExtra("paymentMedium", defaultPayInfo.paymentMedium);
                            intent.putExtra("cardNum", defaultPayInfo.cardNum);
                            intent.putExtra("mobile", defaultPayInfo.mobile);
                            intent.putExtra("bankName", defaultPayInfo.bankName);
                            intent.putExtra("bankCode", defaultPayInfo.bankCode);
                            intent.putExtra("cardType", defaultPayInfo.cardType);
                        }
                        else
                        {
                            // Without a changed selection, card details other than the number come
                            // from the cached pay info.
                            DefaultPayInfo cachedInfo = PayUtils.getCachedPayInfo(getApplicationContext());
                            intent.putExtra("paymentMedium", cachedInfo.paymentMedium);
                            intent.putExtra("cardNum", cardNum);
                            intent.putExtra("mobile", cachedInfo.mobile);
                            intent.putExtra("bankName", cachedInfo.bankName);
                            intent.putExtra("bankCode", cachedInfo.bankCode);
                            intent.putExtra("cardType", cachedInfo.cardType);
                        }
                        startActivity(intent);
                        return;
                    }
                    
                }
            }
        }
        // An empty statusCodeExtra adds nothing, and every caller in this code passes it empty.
        if (!TextUtils.isEmpty(statusCodeExtra)) {
            intent.putExtra("statusCode", statusCodeExtra);
        }
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("merchantUserId", merchantUserId);
        startActivity(intent);
        finish();
    }

    /**
     * Requests a resend-type SMS code for mobile. On "0000" it passes 60 to the timer button and
     * toasts. Any other code toasts returnMessage only when it is non-empty, and errors and
     * timeouts just toast.
     */
    private void sendSmsCode() {
        GetIdVerifySmsCodeAction.Request2 request2 = new GetIdVerifySmsCodeAction.Request2();
        request2.mobileNumber = mobile;
        request2.verifyType = GetIdVerifySmsCodeAction.Request2.typeResend;
        NetManager.sendRequest(this, request2,
                NetManager.TIMEOUT.SLOW, GetIdVerifySmsCodeAction.Response.class,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context,
                            BaseResponse baseResponse) {
                        GetIdVerifySmsCodeAction.Response response = (GetIdVerifySmsCodeAction.Response) baseResponse;
                        if (response.returnCode.equals("0000")) {
                            getCodeButton.resetTime(IdentityVerifyActivity.this, 60, smsCodeInput, null);
                            DialogUtil.showToast(context, context.getResources()
                                    .getString(R.string.ppplugin_getsmscode_ok_prompt));
                        } else {
                            if (!TextUtils.isEmpty(response.returnMessage)) {
                                DialogUtil.showToast(context, response.returnMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode,
                            String errorMessage, BaseResponse baseResponse) {
                        DialogUtil.showToast(context, errorMessage);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources()
                                .getString(R.string.connect_timeout));
                    }
                });
    }
    /**
     * Deletes the temporary trusted device registered under this device's fingerprint, then
     * navigates. A "0000" reply flags selectionChanged, stores the full seed list and rebuilds
     * defaultPayInfo from the verify response. It then opens the pay page for
     * WelcomeActivity.couponKind "1", or the card list otherwise. Any failure toasts and then
     * reads orderInfo.deleteTempDeviceFlag. If it is "1" after trimming, this method is called
     * again with the same arguments, sending the delete request once more. Anything else opens the
     * pay page with defaultPayInfo as it was.
     */
    void handleVerifyResult(final IdentityVerifyAction.Response response, final ArrayList<SeedItemInfo> seedItems, final String defaultType) {
        //删除临时可信设备
        DeleteTempTrustDeviceAction.Request2 request = new DeleteTempTrustDeviceAction.Request2();
        request.transactionCode = "79901186";
        request.trustToken = PayUtils.getDeviceFingerprint(this.getApplicationContext());
        NetManager.sendRequest(this, request,
                NetManager.TIMEOUT.SLOW, DeleteTempTrustDeviceAction.Response.class,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse baseResponse) {
                        DeleteTempTrustDeviceAction.Response deleteResponse = (DeleteTempTrustDeviceAction.Response) baseResponse;
                        // A missing return code counts as failure, like any code other than
                        // "0000".
                        if(TextUtils.isEmpty(deleteResponse.returnCode)|| !deleteResponse.returnCode.equals("0000"))
                        {
                            DialogUtil.showToast(context, deleteResponse.returnMessage);
                            if(!TextUtils.isEmpty(orderInfo.deleteTempDeviceFlag) && "1".equals(orderInfo.deleteTempDeviceFlag.trim()))
                            {
                                handleVerifyResult(response, seedItems, defaultType);
                            }
                            else
                            {
                                PayNavigator.toPayPage(IdentityVerifyActivity.this, defaultPayInfo,null);
                            }
                        }
                        // 只要为"0000"就当作删除成功
                        else 
                        {
                            // With selectionChanged set, startNextPage takes card details from the
                            // rebuilt defaultPayInfo rather than from cardNum and the cached pay
                            // info.
                            selectionChanged = true;
                            seedItemsAll = seedItems;
                            defaultPayInfo = PayUtils.getDefaultPayInfo(IdentityVerifyActivity.this,
                                    response.userInfo, seedItems, defaultType);
                            if(WelcomeActivity.couponKind.equals("1"))
                            {
                                PayNavigator.toPayPage(IdentityVerifyActivity.this, defaultPayInfo,null);
                            }
                            else
                            {
                                //直接跳到卡列表
                                startNextPage(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                            }
                        }
                    }

                    // Errors and timeouts follow the same flag-driven rule as a failed reply.
                    @Override
                    public void onError(Context context, String errorCode,
                            String errorMessage, BaseResponse baseResponse) {
                        DialogUtil.showToast(context, errorMessage);
                        if(!TextUtils.isEmpty(orderInfo.deleteTempDeviceFlag) && "1".equals(orderInfo.deleteTempDeviceFlag.trim()))
                        {
                            handleVerifyResult(response, seedItems, defaultType);
                        }
                        else
                        {
                            PayNavigator.toPayPage(IdentityVerifyActivity.this, defaultPayInfo,null);
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources()
                                .getString(R.string.connect_timeout));
                        if(!TextUtils.isEmpty(orderInfo.deleteTempDeviceFlag) && "1".equals(orderInfo.deleteTempDeviceFlag.trim()))
                        {
                            handleVerifyResult(response, seedItems, defaultType);
                        }
                        else
                        {
                            PayNavigator.toPayPage(IdentityVerifyActivity.this, defaultPayInfo,null);
                        }
                    }
                });
    }
    
    /**
     * Both the shown text and payPassword are emptied, so a password from an earlier external-app
     * round is not kept.
     */
    final void clearPassword() {
        passwordInput.setText("");
        payPassword = "";
    }
    /**
     * Either object may be null; each one that exists is cancelled. Called from onDestroy and
     * before a verify result is handled.
     */
    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Asks whether to abandon the payment. The first handler does nothing and leaves the screen
     * open; the second reports a cancel. For couponKind "2", "5" or "4", it hands QuickPayService
     * a bundle with resultStatus "cancel" and exits the app through AppManager. For other kinds,
     * it sends errCode "1000" both as a RESULT_ACTION broadcast and through
     * WelcomeActivity.broadcastResult.
     */
    private void showGiveUpDialog() {
        PayUtils.showTwoButtonDialog(this,
                getResources().getString(R.string.ppplugin_if_giveup_pay),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                getResources().getColor(R.color.bg_red),
                getResources().getColor(R.color.color_blue_light_3295E8),
                Gravity.CENTER, 60, false, new HandleDialogData() {
                    @Override
                    public void handle() {
                        // do nothing
                    }
                }, new HandleDialogData() {
                    @Override
                    public void handle() {
                        if(couponKind.equals("2") || couponKind.equals("5") ||couponKind.equals("4"))
                        {
                            Bundle payBundle = new Bundle();
                            payBundle.putString("resultStatus", "cancel");
                            payBundle.putString("resultInfo",
                                    IdentityVerifyActivity.this.getResources()
                                            .getString(R.string.param_cancel));
                            Intent resultIntent = new Intent(getApplicationContext(), QuickPayService.class);
                            resultIntent.putExtra("pay_result", payBundle);
                            IdentityVerifyActivity.this.startService(resultIntent);
                            AppManager.getInstance().exitApp();
                        }
                        else
                        {
                            Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
                            intent.putExtra("errCode", "1000");
                            intent.putExtra("errInfo", IdentityVerifyActivity.this.getResources().getString(R.string.pos_pay_status_1000));
                            IdentityVerifyActivity.this.sendBroadcast(intent);
                            WelcomeActivity.broadcastResult("1000", IdentityVerifyActivity.this.getResources().getString(R.string.pos_pay_status_1000));
                        }
                    }
                });
    }
    
    /**
     * Only REQUEST_CODE_GET_PASSWORD is handled. RESULT_OK stores the returned password unless it
     * is empty; then a toast appears and payPassword stays as clearPassword left it before launch.
     * Any other result code clears the field through maskPassword(0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_GET_PASSWORD == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String payPwd = data.getStringExtra("payPassword");
                if (PayUtils.isEmpty(payPwd)) {
                    DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_get_pwdinfo_yiqianbao));
                } else {
                    payPassword = payPwd;
                }
            } else {
                maskPassword(0);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Gates the network step after the switch; only the next-button case can set it.
        boolean canNext = false;
        switch (v.getId()) {
            case R.id.uptl_return:
                // In mode 256 the return icon backs out at once instead of asking; onKeyDown
                // applies the same rule to the back key.
                if (mode == 256){
                    onBackPressed();
                    return;
                }
                showGiveUpDialog();
                break;
            // 新用户注册
            case R.id.uptl_exit: 
                // Opens AddCardActivity with the caller's identifiers and does not finish this
                // screen.
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("pageFrom", "registerOrRealName");
                intent.putExtra("mobile", mobile);
                intent.putExtra("merchantId", merchantId);
                intent.putExtra("merchantUserId", merchantUserId);
                startActivity(intent);
                break;
                
            case R.id.posplugin_get_verifycode_btn:
                // Without a network the click is dropped before any request is made.
                if (PayUtils.isNetworkAvailable(IdentityVerifyActivity.this,
                        true) == false) {
                    return;
                }
                // 获取手机验证码
                sendSmsCode();
                
                break;
                
            case R.id.posplugin_id_verify_btn_next:
                // The password must be non-blank and exactly 6 characters after trimming. In
                // couponDateText "1" mode the field holds the asterisks from maskPassword, so a
                // reported length of 6 passes and the SMS code is skipped.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    DialogUtil.showToast(
                            this,
                            getResources().getString(
                                    R.string.ppplugin_password_empty_prompt));
                } else if (passwordInput.getText().toString().trim().length() != 6) {
                    DialogUtil.showToast(this, getResources().getString(
                            R.string.ppplugin_password_fail_prompt));
                } else {
                    if(!PayUtils.isEmpty(couponDateText) && "1".equals(couponDateText))
                    {
                        canNext = true;
                    }
                    else
                    {
                        // Spaces inserted by the SMS field's formatting watcher are stripped here,
                        // along with surrounding whitespace, before the length check against 6.
                        // When checkSmsCodeLength fails, canNext stays false and nothing is sent.
                        verifyCode = smsCodeInput.getText().toString().trim().replace(" ", "");
                        if (TextUtils.isEmpty(verifyCode)) {
                            DialogUtil.showToastRes(this,R.string.ppplugin_verifycode_empty_prompt);
                        } else if (!PayUtils.checkSmsCodeLength(this, verifyCode, 6)){
                        } else {
                            // The soft keyboard is hidden only when the SMS code passes both
                            // checks.
                            PayUtils.hideSoftInput(this);
                            canNext = true;
                        }
                    }
                }
                // Two requests run in sequence. The random key and key version from the first
                // reply encrypt the keypad password for the second, so the verify request can only
                // be built inside onSuccess.
                if (canNext) {
                    // 获取随机秘钥, 用于密码加密后请求身份验证
                    GetRandomKeyAction.Request2 keyReq = new GetRandomKeyAction.Request2();
                    keyReq.msgType = "71000085";
                    keyReq.channelCode = securityKeypad != null ? securityKeypad.getChannelCode() : null;
                    NetManager.sendRequest(IdentityVerifyActivity.this, keyReq, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new DefaultNetCallback() {
                        @Override
                        public void onSuccess(Context context, BaseResponse baseResponse) {
                            // The key comes only from this reply; an error or timeout just toasts,
                            // and no verify request is sent.
                            GetRandomKeyAction.Response response = (GetRandomKeyAction.Response)baseResponse;
                            
                            String randomKey = response.randomKey;
                            String keyVersion = response.keyVersion;
                            
                            
                            IdentityVerifyAction.Request2 verifyRequest = new  IdentityVerifyAction.Request2();     
                            verifyRequest.msgType = "71000685";
                            verifyRequest.randomKey=randomKey;
                            verifyRequest.clientInfo = PayStatistics.getInstance().getClientInfo();
                            verifyRequest.deviceFingerprint = PayUtils.getDeviceFingerprint(IdentityVerifyActivity.this);
                            verifyRequest.statisticsInfo = PayStatistics.getInstance().getStatisticsInfo();
                            verifyRequest.extraInfo = PayStatistics.getInstance().getExtraInfo();
                            verifyRequest.deviceInfo = PayUtils.getDeviceInfoJson(IdentityVerifyActivity.this);
                            // In couponDateText "1" mode the password already came from the
                            // external app and is sent as received; otherwise SKEditText encrypts
                            // it with the fetched key.
                            if(!PayUtils.isEmpty(couponDateText) && "1".equals(couponDateText))
                            {
                                verifyRequest.password = payPassword;
                            }
                            else
                            {
                            	verifyRequest.password = passwordInput.getEncryptPassword(keyVersion,randomKey);
                            }
                            verifyRequest.verifyCode = verifyCode;
                            verifyRequest.couponKind = couponKind;
                            // Amount and an optional agent merchant id are only added for
                            // couponKind "2", "5" or "4". specifiedPaymentMedium is added whenever
                            // WelcomeActivity has one.
                            if(couponKind.equals("2") || couponKind.equals("5") || couponKind.equals("4"))
                            {
                                verifyRequest.amount = WelcomeActivity.amount;
                                if(!PayUtils.isEmpty(WelcomeActivity.agentMerchantId))
                                {
                                    verifyRequest.agentMerchantId = WelcomeActivity.agentMerchantId;
                                }
                            }
                            if(!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium))
                            {
                                verifyRequest.specifiedPaymentMedium = WelcomeActivity.specifiedPaymentMedium;
                            }
                            verifyRequest.clientSource = PayUtils.clientSource;
                            if(couponKind.equals("4"))
                            {
                                verifyRequest.extendField = extendField;
                            }
                            // IdentityVerifyResultCallback takes over from here and may call back
                            // into startNextPage or handleVerifyResult.
                            NetManager.sendRequest(IdentityVerifyActivity.this, verifyRequest, NetManager.TIMEOUT.SLOW,IdentityVerifyAction.Response.class,new IdentityVerifyResultCallback(IdentityVerifyActivity.this));
                        }

                        @Override
                        public void onError(Context context, String errorCode, String errorMessage,
                                BaseResponse baseResponse) {
                            DialogUtil.showToast(context, errorMessage);
                        }

                        @Override
                        public void onTimeout(Context context) {
                            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                        }
                    });
                }
                break;
            case R.id.posplugin_forget_pwd_prompt:
                // Reuses the intent variable declared in the register case, which stays in scope
                // across the switch; this route passes no identifiers.
                intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("pageFrom", "forgetPwd");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);

        titleView = (TextView) findViewById(R.id.uptl_title);
        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        exitButton = (Button) findViewById(R.id.uptl_exit);
        exitButton.setVisibility(View.VISIBLE);

        passwordInput = (SKEditText) findViewById(R.id.posplugin_password_input);
        forgetPwdPrompt = (TextView) findViewById(R.id.posplugin_forget_pwd_prompt);
        smsVerifyLayout = (RelativeLayout) findViewById(R.id.posplugin_smsverify_layout);
        smsCodeInput = (EditText) findViewById(R.id.posplugin_smsverify_input);
        getCodeButton = (TimerButton) findViewById(R.id.posplugin_get_verifycode_btn);
        nextButton = (Button) findViewById(R.id.posplugin_id_verify_btn_next);
        smsPhonePrompt = (TextView) findViewById(R.id.posplugin_input_smsphone_prompt);

        returnButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        forgetPwdPrompt.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        // The next button starts unclickable; the text watchers installed below are the only code
        // here that enables it.
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.button_initail);

        // couponDateText "1" selects the external-app password mode; every other value, empty
        // included, uses the security keypad and SMS verification.
        if(!PayUtils.isEmpty(couponDateText) && "1".equals(couponDateText))
        {
            passwordLengthReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries only a length, which maskPassword turns into
                    // asterisks; the time extra is read and discarded.
                    if (intent.getAction().equals("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE")) {
                        int length = intent.getIntExtra("length", 0);
                        intent.getLongExtra("time", 0L);
                        maskPassword(length);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE");
            // Registered here and unregistered in onDestroy, which checks passwordLengthReceiver
            // for null because only this mode creates it.
            registerReceiver(passwordLengthReceiver, filter);
            
            passwordInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // On finger-up, the external package must be installed and pass the signature
                    // check before the password activity is launched. The field is cleared first
                    // so a stale password is not kept. Returning false lets normal touch handling
                    // run.
                    if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        if (PayUtils.isPackageInstalled(IdentityVerifyActivity.this,"com.paic.zhifu.wallet.activity") == false) {      
                            DialogUtil.showToast(getApplicationContext(),getResources().getString(R.string.ppplugin_dialog_purse_app_not_installed_yiqianbao));
                        } else if(PayUtils.isPaicWalletSigned(IdentityVerifyActivity.this) == false) {
                            DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_right_yiqianbao));
                        } else {
                            clearPassword();
                            startActivityForResult(new Intent("com.paic.zhifu.wallet.action.CHECK_PAY_PASSWORD"), REQUEST_CODE_GET_PASSWORD);
                        }
                    }
                    return false;
                }
            });
            
            // In this mode no SMS code is needed, so the button follows the password field alone.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                    } else {
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                        
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
            
            
        }
        else
        {
            // Reformats the SMS code with StringFormatUtil.insertSeparator and keeps the next
            // button in step with both fields.
            smsCodeInput.addTextChangedListener(new TextWatcher() {
                //记录输入的光标位置
                private int cursorPos;
                private int changeStart;
                private int changeCount;
                private String lastText;
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    changeStart = start;
                    changeCount = count;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Captured before the change so the cursor can be restored after the text is
                    // replaced.
                    cursorPos = smsCodeInput.getSelectionStart();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(smsCodeInput.getText().toString().trim()) && !TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                    }
                    
                    String text = s.toString();
                    // setText below fires this watcher again; the new text then equals lastText,
                    // so this branch is skipped and the recursion stops.
                    if(lastText == null || !lastText.equals(text))
                    {
                        //lastText用来避免多次赋值引起死循环
                        lastText = StringFormatUtil.insertSeparator(text,3,3,' ');
                        if(!lastText.equals(text))
                        {
                            // The cursor is only repositioned when the edit began at index 0. It
                            // goes to the end when s.length() equals changeCount - 1, and back to
                            // cursorPos when it equals changeCount.
                            smsCodeInput.setText(lastText);
                            //重新设置文字后手动设置光标位置
                            if(changeStart == 0)
                            {
                                if(s.length() == changeCount - 1)
                                {
                                    smsCodeInput.setSelection(lastText.length());
                                }
                                else if(s.length() == changeCount)
                                {
                                    smsCodeInput.setSelection(cursorPos);
                                }
                                
                            }
                        }
                    }
                }

            });
            // The shared passwordWatcher applies the same two-field rule from the password side.
            passwordInput.addTextChangedListener(passwordWatcher);
            
            
            passwordInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Moves focus to the password field and returns false so the default touch
                    // handling still runs.
                    passwordInput.requestFocus();
                    return false;
                }
            });
            // The keypad listener callbacks are all empty. The keypad is bound to passwordInput,
            // and its channel code is sent with the random-key request.
            securityKeypad = new SecurityKeypad();
            securityKeypad.setKeypadListener(new KeypadListner() {
                @Override
                public void onCancle() {
                }
                
                @Override
                public void onClick(int index) {
                }
                
                @Override
                public void onDelete(int index) {
                }
                
                @Override
                public void onFinish() {
                }
            });
            securityKeypad.bindEditText(passwordInput);
        }
        titleView.setText(getResources().getString(R.string.ppplugin_idverify_title));
        exitButton.setText(getResources().getString(R.string.ppplugin_idverify_new_register));
        
        // Falls back to PayParams.mobile when the intent has no mobile or an empty one.
        mobile = getIntent().hasExtra("mobile") ? getIntent()
                .getStringExtra("mobile") : "";
        if (TextUtils.isEmpty(mobile)) {
            mobile = PayParams.mobile;
        }
        merchantId = getIntent().hasExtra("merchantId") ? getIntent()
                .getStringExtra("merchantId") : "";
                
        Log.d("ddebug", "id  mMerchantId = " + merchantId);		
        merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent()
                .getStringExtra("merchantUserId") : "";
                statusCode = getIntent().hasExtra("statusCode") ? getIntent()
                        .getStringExtra("statusCode") : "";
        // mode is -1 unless MODE is supplied.
        mode = getIntent().hasExtra("MODE") ? getIntent().getIntExtra(
                "MODE", -1) : -1;
     // 记录前一个界面编号
        pageFrom = getIntent().hasExtra("pageFrom") ? getIntent()
                .getStringExtra("pageFrom") : "";
        extendField = getIntent().hasExtra("extendField") ? getIntent()
                .getStringExtra("extendField") : "";
                
                // Mode "1" hides the SMS row, the forgot-password link and the register button.
                // Otherwise, statusCode "0003" swaps the forgot-password text and hides register,
                // and this fixed merchantId also hides register.
                if(!PayUtils.isEmpty(couponDateText) && "1".equals(couponDateText))
                {
                    smsVerifyLayout.setVisibility(View.GONE);
                    forgetPwdPrompt.setVisibility(View.GONE);
                    exitButton.setVisibility(View.GONE);
                    passwordInput.setHint(getResources().getString(R.string.ppplugin_password_input_hint_yiqianbao));
                }
                else
                {
                    smsVerifyLayout.setVisibility(View.VISIBLE);
                    forgetPwdPrompt.setVisibility(View.VISIBLE);
                    passwordInput.setHint(getResources().getString(R.string.ppplugin_password_input_hint));
                                
                    if (!TextUtils.isEmpty(mobile)) {
                        smsPhonePrompt.setVisibility(View.VISIBLE);
                        // The phone number is shown through PayUtils.maskMobile between the two
                        // prompt strings.
                        smsPhonePrompt.setText(getResources().getString(
                                R.string.ppplugin_smsphone_prompt_left)
                                + PayUtils.maskMobile(mobile)
                                + getResources()
                                        .getString(
                                                R.string.ppplugin_smsphone_prompt_right));
                    }
                    if (statusCode.equals("0003")) {
                        forgetPwdPrompt
                                .setText(R.string.ppplugin_forget_pos_password_prompt);
                        exitButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        forgetPwdPrompt.setText(R.string.ppplugin_forget_password_prompt);
                    }
                    if (merchantId.equals("000000000000000")) {
                        exitButton.setVisibility(View.GONE);
                    }
                }


        // Outside mode "1", an SMS code is requested automatically as soon as the screen opens
        // with a network available.
        if(PayUtils.isNetworkAvailable(IdentityVerifyActivity.this,
                true) && (PayUtils.isEmpty(couponDateText) || !"1".equals(couponDateText)))
        {
            sendSmsCode();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, wipes the keypad field through SKEditText.clear and unregisters the
        // password-length receiver if this mode created one.
        cancelCountdown();
        if(passwordInput != null)
        {
            passwordInput.clear();
        }
        if (passwordLengthReceiver != null) {
            unregisterReceiver(passwordLengthReceiver);
            passwordLengthReceiver = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on ACTION_DOWN only: mode 256 goes straight to onBackPressed,
                // and other modes show the give-up dialog. Other back-key actions reach the super
                // call after the switch.
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if (mode == 256){
                        onBackPressed();
                        return true;
                    }
                    showGiveUpDialog();
                    return true;
                }
                break;
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
  		// A public static flag; when set, this resume restores the code button's text, colour and
  		// enabled state. Clearing it first means the reset runs once per setting.
  		if(needResetSmsTimer)
  		{
  		    needResetSmsTimer = false;
  		    getCodeButton.setText(getResources().getString(R.string.ppplugin_get_prompt));
  		    getCodeButton.setTextColor(getResources().getColor(R.color.public_color_textcolor_darkblue_two));
  		    getCodeButton.setEnabled(true);
  		}
  	}

}
