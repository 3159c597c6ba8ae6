/*
 * Collects a six-digit payment password on a secure keypad, or takes an already encrypted password
 * back from an external wallet app, and then turns it into an encrypted credential in
 * fetchRandomKey by asking the server for a random key. The launch extras that onCreate copies
 * into fields (pageFrom, showCardInfo, paymentMedium, bankCode, cardType, pwdType) decide what
 * happens next. The screen may set a password-free threshold, return the encrypted password and
 * key id to the caller through setResult, run a pay-token and payment-code request chain that
 * opens DisplayViewPayActivity, or broadcast the password inside the app. onCreate must run before
 * any input arrives, because it fills pwdViews, which every masking routine indexes from 0 to 5.
 * onDestroy unregisters the wallet receiver and releases the keypad.
 */
package com.chinaums.pppay;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetPosStringCodeAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.GetStrCodeAndTokenAction;
import com.chinaums.pppay.net.action.SetUserFreePasswordThreshold;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * 验证支付密码界面
 */
public class ActivityInputPayPassword extends BasicActivity implements View.OnClickListener {
    /**
     * Read from the "mIsShowCardInfo" extra. When it is true, fetchRandomKey skips the
     * caller-result branch and routes on pwdType instead.
     */
    protected boolean showCardInfo;//页面是否显示卡信息

    /**
     * Simple class name of the launching screen, taken from the "pageFrom" extra. It is compared
     * with getSimpleName() values to choose where the result goes, and null is treated as "not
     * DisplayViewPayActivity".
     */
    protected String pageFrom;
    SKEditText passwordInput;
    private SecurityKeypad keypad;
    /**
     * Filled in one of two ways: by keypad encryption in fetchRandomKey, or directly from the
     * wallet app's string in onActivityResult. clearPassword resets it to an empty string.
     */
    protected String encryptedPassword;
    /**
     * Set only from a successful GetStrCodeAndToken response. It is then forwarded to
     * DisplayViewPayActivity or to the follow-up payment-code request.
     */
    protected String payToken;
    /**
     * The six masking dot views, in on-screen order, added in onCreate. Index i stands for digit
     * i+1, and every loop here assumes exactly six entries.
     */
    final ArrayList<TextView> pwdViews = new ArrayList<TextView>();
    private TextView pwdTipsView;
    private TextView forgetPwdView;
    /**
     * Created only on the wallet path in onCreate. A non-null value tells onDestroy that there is
     * a registration to undo.
     */
    private BroadcastReceiver lengthReceiver = null;
    String cardNum;
    String paymentMedium;
    String bankCode;
    String cardType;
    boolean haveSelectCoupon;
    String couponNo;
    /**
     * Defaults to "0", but onCreate overwrites it with the extra, which can leave it null. The
     * threshold request sends "0" when it is empty.
     */
    String userFreePwdValue = "0";//免密金额阈值
    /**
     * Defaults to -1 when the extra is absent. A value of 1 selects the pay-token request, 2 makes
     * back and header touches ask for confirmation and hides the forget link, and 1000 shows the
     * tips text.
     */
    int pwdType = -1;

    /**
     * Shows the first count dots and hides the rest. For example, count 3 makes indices 0–2
     * visible and 3–5 invisible. A count of 0 also wipes the password and input through
     * clearPassword. Negative counts and counts above 6 are ignored, leaving the dots unchanged.
     * It is driven by the wallet app's length broadcasts.
     */
    final void setDigitCount(int count) {
        if (count == 0) {
            clearPassword();
        } else if (count > 0 && count < 7) {
            for (int i = 0; i < 6; i++) {
                if (i < count) {
                    pwdViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    pwdViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The null check lets this be called from onDestroy and from network callbacks without
     * assuming the view was found.
     */
    final void clearInput() {
        if (passwordInput != null) {
            passwordInput.clear();
        }
    }

    /**
     * Requests a fresh random key and key version from the server, encrypts the entered password
     * with them, and then branches on the launch context to deliver the result. It is triggered
     * when the keypad input reaches six characters, or after the wallet app returns a password.
     */
    final void fetchRandomKey() {
        GetRandomKeyAction.Request2 req = new GetRandomKeyAction.Request2();
        req.msgType = "71000085";
        // The keypad's channel code goes with the request, so the returned key matches this
        // keypad's encryption.
        req.channelCode = keypad.getChannelCode();
        NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                GetRandomKeyAction.Response.class, new DefaultNetCallback() {
                    @Override
                    public void onError(Context context, String errorCode, String errorMessage, BaseResponse r) {
                        DialogUtil.showToast(context, errorMessage);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse r) {
                        GetRandomKeyAction.Response resp = (GetRandomKeyAction.Response) r;
                        String keyId = resp.randomKey;
                        String keyVersionNo = resp.keyVersion;
                        // Keypad encryption is skipped only when paymentMedium is "8" and bankCode
                        // is "9901". In that case encryptedPassword already holds the
                        // wallet-returned string from onActivityResult. For example, medium "8"
                        // with bank "0102" still encrypts from the keypad.
                        if (!"8".equals(paymentMedium) || !"9901".equals(bankCode)) {
                            encryptedPassword = passwordInput.getEncryptPassword(keyVersionNo, keyId);
                        }
                        boolean isZhiFuBaoPay = false;
                        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8") == true) {
                            isZhiFuBaoPay = true;
                        }
                        // This branch is taken when isZhiFuBaoPay is false, card info is hidden,
                        // and the caller is not DisplayViewPayActivity (a null pageFrom counts as
                        // not). Every other case falls through to the pwdType check.
                        if (isZhiFuBaoPay == false && showCardInfo == false && (pageFrom == null || pageFrom.equals(DisplayViewPayActivity.class.getSimpleName()) == false)) {
                            // When the caller is MicroFreePwdAvtivity, the password authorises
                            // saving the password-free threshold on the server instead of being
                            // returned to the caller.
                            if (MicroFreePwdAvtivity.class.getSimpleName().equals(pageFrom) == true) {
                                SetUserFreePasswordThreshold.Request2 req = new SetUserFreePasswordThreshold.Request2();
                                req.transCode = "71000681";
                                // A null or empty threshold is sent as "0" rather than omitted.
                                if (PayUtils.isEmpty(userFreePwdValue) == true) {
                                    req.threshold = "0";
                                } else {
                                    req.threshold = userFreePwdValue;
                                }

                                req.setType = "1";
                                req.deviceId = PayParams.deviceId;
                                req.amount = PayParams.amount;
                                req.encryptedPassword = encryptedPassword;
                                req.keyId = keyId;
                                NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                                        SetUserFreePasswordThreshold.Response.class, new DefaultNetCallback() {
                                            @Override
                                            public void onError(Context context, String errorCode, String errorMessage, BaseResponse r) {
                                                // Both error and timeout close the screen with no
                                                // result set, so the caller sees an ordinary cancel.
                                                super.onError(context, errorCode, errorMessage, r);
                                                finish();
                                            }

                                            @Override
                                            public void onSuccess(Context act, BaseResponse r) {
                                                SetUserFreePasswordThreshold.Response resp = (SetUserFreePasswordThreshold.Response) r;
                                                // Any response code other than "0000", or an empty
                                                // one, leaves the screen open and sets no result.
                                                if (!TextUtils.isEmpty(resp.respCode)) {
                                                    if (resp.respCode.equals("0000") == true) {
                                                        DialogUtil.showToast(act, getResources().getString(R.string.Set_free_password_threshold_success));
                                                        // The local card cache is updated only when the
                                                        // value is present and PayUtils reports that the
                                                        // account has not changed.
                                                        if (userFreePwdValue != null && PayUtils.isAccountChanged(ActivityInputPayPassword.this) == false) {
                                                            //同步设置免密阈值
                                                            CardStore.saveCardCache(act, userFreePwdValue);
                                                        }

                                                        Intent data = new Intent();
                                                        data.putExtra("userFreePwdSetResult", 1);
                                                        data.putExtra("userFreePwdValue", userFreePwdValue);
                                                        // The caller identifies success by result code 1000
                                                        // together with the "userFreePwdSetResult" flag and
                                                        // the saved value.
                                                        setResult(1000, data);
                                                        finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onTimeout(Context act) {
                                                super.onTimeout(act);
                                                finish();
                                            }
                                        });

                            } else {
                                // Callers on this path read "keyData" and "keyId" from the result
                                // intent even though the result code is RESULT_CANCELED.
                                if (SelectBankCardActivity.class.getSimpleName().equals(pageFrom) == true) {
                                    Intent it = getIntent();
                                    // An unbind request explicitly marked false closes the screen
                                    // with no data. When the extra is absent, or true, the
                                    // encrypted password is returned.
                                    if (it.hasExtra("keyUnbindCard")) {
                                        if (Boolean.valueOf(it.getBooleanExtra("keyUnbindCard", false)) == false) {
                                            finish();
                                            return;
                                        }
                                    }
                                    Intent data = new Intent();
                                    data.putExtra("keyData", encryptedPassword);
                                    data.putExtra("keyId", keyId);
                                    setResult(RESULT_CANCELED, data);
                                } else if (VerifySmsCodeActivity.class.getSimpleName().equals(pageFrom) == true) {
                                    Intent data = new Intent();
                                    data.putExtra("keyData", encryptedPassword);
                                    data.putExtra("keyId", keyId);
                                    setResult(RESULT_CANCELED, data);
                                } else if (DialogQuickPayActivity.class.getSimpleName().equals(pageFrom) == true) {
                                    // DialogQuickPayActivity receives only the encrypted password,
                                    // without the key id.
                                    Intent data = new Intent();
                                    data.putExtra("keyData", encryptedPassword);
                                    setResult(RESULT_CANCELED, data);
                                } else if (SeedDueIdentifyActivity.class.getSimpleName().equals(pageFrom) == true) {
                                    Intent data = new Intent();
                                    data.putExtra("keyData", encryptedPassword);
                                    data.putExtra("keyId", keyId);
                                    setResult(RESULT_CANCELED, data);
                                }

                                // Reached for every pageFrom in this branch, so an unmatched
                                // caller also gets this finish, with no result set.
                                finish();
                            }
                        } else if (pwdType == 1) {
                            GetStrCodeAndTokenAction.Request2 req = new GetStrCodeAndTokenAction.Request2();
                            req.keyId = keyId;
                            req.transCode = "71000686";
                            req.deviceId = PayParams.deviceId;
                            req.amount = PayParams.amount;
                            req.cardNum = cardNum;
                            req.bankCode = bankCode;
                            req.merchantUserId = WelcomeActivity.merchantUserId;
                            req.encryptedPassword = encryptedPassword;
                            req.mobile = PayParams.mobile;
                            req.channelCode = "1000";
                            req.merchantId = WelcomeActivity.merchantId;
                            // Optional merchant values from WelcomeActivity are attached only when
                            // they are non-empty, so the server never receives blank fields.
                            if (PayUtils.isEmpty(WelcomeActivity.merOrderId) == false) {
                                req.merOrderId = WelcomeActivity.merOrderId;
                            }

                            if (PayUtils.isEmpty(WelcomeActivity.notifyUrl) == false) {
                                req.notifyUrl = WelcomeActivity.notifyUrl;
                            }

                            // payType mapping: medium "9" gives "1"; "8" with bank "9901" gives
                            // "5"; "6" gives "4". Otherwise cardType "1"/"c" gives "2" and "0"/"d"
                            // gives "3", with the letters compared case-insensitively, so "C" also
                            // gives "2". Medium "8" with any other bank shows a toast, and the
                            // request is still sent without a payType.
                            if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9") == true) {
                                req.payType = "1";
                            } else if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8") == true) {
                                if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901") == true) {
                                    req.payType = "5";
                                } else {
                                    DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
                                }
                            } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {
                                req.payType = "4";
                            } else {
                                if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                    req.payType = "2";
                                } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                    req.payType = "3";
                                }
                            }
                            // The coupon is sent only when one was both passed in and marked as
                            // selected by "mIsHaveSelectCoupon".
                            if (PayUtils.isEmpty(couponNo) == false && haveSelectCoupon == true) {
                                req.couponNo = couponNo;
                            }

                            NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                                    GetStrCodeAndTokenAction.Response.class, new DefaultNetCallback() {
                                        @Override
                                        public void onError(Context context, String errorCode, String errorMessage, BaseResponse r) {
                                            DialogUtil.showToast(context, errorMessage);
                                            // On error the keypad input is wiped so the user
                                            // retypes all six digits. Focus is requested only when
                                            // this activity is still on top.
                                            clearInput();
                                            if (PayUtils.isTopActivity(getApplicationContext(), "com.chinaums.pppay.ActivityInputPayPassword") ==
                                                    true) {
                                                passwordInput.requestFocus();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(Context act, BaseResponse r) {
                                            GetStrCodeAndTokenAction.Response resp = (GetStrCodeAndTokenAction.Response) r;
                                            // Only respCode "0000" is acted on. Any other code
                                            // produces no message and no navigation.
                                            if (resp.respCode.equals("0000") == true) {//请求成功
                                                payToken = resp.payToken;
                                                if (!TextUtils.isEmpty(payToken)) {
                                                    // A DisplayViewPayActivity caller gets the token
                                                    // back with result code 1. The early return also
                                                    // skips the seed saving below.
                                                    if (pageFrom != null && pageFrom.equals(DisplayViewPayActivity.class.getSimpleName()) == true) {
                                                        Intent data = new Intent();
                                                        data.putExtra("payToken", resp.payToken);
                                                        setResult(1, data);
                                                        finish();
                                                        return;
                                                    }
                                                    String code = resp.paySnRespCode;
                                                    // When the token response already carries a valid
                                                    // payment code, DisplayViewPayActivity opens
                                                    // directly. Otherwise a second request fetches the
                                                    // code using the token.
                                                    if (TextUtils.isEmpty(code) == false && code.equals("0000") == true && PayUtils.isBindCardResponseValid(resp) == true) {
                                                        Intent it = new Intent(ActivityInputPayPassword.this, DisplayViewPayActivity.class);
                                                        // The pageFrom handed on names
                                                        // DialogInputPwdActivity, not this class, so
                                                        // DisplayViewPayActivity behaves as if launched from
                                                        // that dialog.
                                                        it.putExtra("pageFrom", DialogInputPwdActivity.class.getSimpleName());
                                                        it.putExtra("isUseParamCode", true);
                                                        it.putExtra("cardNum", cardNum);
                                                        it.putExtra("paySn", resp.paySn);
                                                        it.putExtra("payToken", payToken);
                                                        it.putExtra("payOrderId", resp.payOrderId);
                                                        it.putExtra("payTokenInvalidTime", resp.payTokenInvalidTime);
                                                        startActivity(it);
                                                        finish();
                                                    } else {
                                                        // Second step of the chain: the payment code is
                                                        // requested with the pay token, using the same
                                                        // payType mapping as the token request.
                                                        GetPosStringCodeAction.Request2 req = new GetPosStringCodeAction.Request2();
                                                        req.payToken = payToken;
                                                        req.deviceId = PayParams.deviceId;
                                                        req.channelCode = "1000";
                                                        req.amount = PayParams.amount;
                                                        req.mobile = PayParams.mobile;
                                                        if (PayUtils.isEmpty(WelcomeActivity.merOrderId) == false) {
                                                            req.merOrderId = WelcomeActivity.merOrderId;
                                                        }
                                                        // Unlike the token request, notifyUrl and merchantId
                                                        // are sent together, and only when both are
                                                        // non-empty.
                                                        if (PayUtils.isEmpty(WelcomeActivity.notifyUrl) == false && PayUtils.isEmpty(WelcomeActivity.merchantId) == false) {
                                                            req.notifyUrl = WelcomeActivity.notifyUrl;
                                                            req.merchantId = WelcomeActivity.merchantId;
                                                        }
                                                        // Same payType mapping as in the token request
                                                        // above, and the same toast for medium "8" with any
                                                        // bank other than "9901".
                                                        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9") == true) {
                                                            req.payType = "1";
                                                        } else if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8") == true) {
                                                            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901") == true) {
                                                                req.payType = "5";
                                                            } else {
                                                                DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
                                                            }
                                                        } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {
                                                            req.payType = "4";
                                                        } else {
                                                            if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                                                req.payType = "2";
                                                            } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                                                req.payType = "3";
                                                            }
                                                        }

                                                        // The transCode is set after payType, just before
                                                        // sending.
                                                        req.transCode = "11000396";

                                                        NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                                                                GetPosStringCodeAction.Response.class, new DefaultNetCallback() {
                                                                    @Override
                                                                    public void onError(Context context, String errorCode, String errorMessage, BaseResponse r) {
                                                                        DialogUtil.showToast(context, errorMessage);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(Context act, BaseResponse r) {
                                                                        GetPosStringCodeAction.Response resp = (GetPosStringCodeAction.Response) r;
                                                                        // Success needs both respCode "0000" and a non-empty
                                                                        // paySn. Anything else shows the generic
                                                                        // payment-code error toast.
                                                                        if (TextUtils.isEmpty(resp.respCode) == false && resp.respCode.equals("0000") == true &&
                                                                                TextUtils.isEmpty(resp.paySn) == false) {
                                                                            Intent it = new Intent(ActivityInputPayPassword.this, DisplayViewPayActivity.class);
                                                                            it.putExtra("pageFrom", DialogInputPwdActivity.class.getSimpleName());
                                                                            it.putExtra("isUseParamCode", true);
                                                                            it.putExtra("cardNum", cardNum);
                                                                            it.putExtra("paySn", resp.paySn);
                                                                            it.putExtra("payToken", payToken);
                                                                            // This path passes no payOrderId, unlike the direct
                                                                            // launch that uses the token response.
                                                                            it.putExtra("payTokenInvalidTime", resp.payTokenInvalidTime);
                                                                            startActivity(it);
                                                                            finish();
                                                                        } else {
                                                                            DialogUtil.showToast(act, act.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onTimeout(Context context) {
                                                                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                                                                    }
                                                                });

                                                    }
                                                } else {
                                                    DialogUtil.showToast(act, act.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));
                                                }

                                                // Seed items are saved whenever respCode was "0000"
                                                // and no early return occurred, even if the token
                                                // was empty. They are saved only when the
                                                // selectionChanged flag is false and a list was
                                                // returned.
                                                ArrayList<SeedItemInfo> lst = resp.seedList;
                                                if (selectionChanged == false && lst != null) {
                                                    PayUtils.saveSeedItems(ActivityInputPayPassword.this, lst, resp.seedKey);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // The remaining cases broadcast the encrypted password and key id,
                            // then close. These are the isZhiFuBaoPay, card-info and
                            // DisplayViewPayActivity callers whose pwdType is not 1. setPackage
                            // limits delivery to receivers inside this app.
                            Intent data = new Intent("get.password");
                            data.setPackage(getPackageName());
                            data.putExtra("pwdStr", encryptedPassword);
                            data.putExtra("keyId", keyId);
                            sendBroadcast(data);
                            finish();
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        // A timeout only shows a toast. The dots and the entered input stay as
                        // they were, so fetching again needs a new text change that reaches six.
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }
                });
    }

    /**
     * Hides all six dots, drops the encrypted value and empties the keypad field. After this the
     * next sixth digit triggers fetchRandomKey again.
     */
    private void clearPassword() {
        for (int i = 0; i < 6; i++) {
            pwdViews.get(i).setVisibility(View.INVISIBLE);
        }
        encryptedPassword = "";
        clearInput();
    }

    /**
     * Message what 1 shows the view in msg.obj and what 2 hides it. The change is queued from the
     * text watcher instead of being applied inside it.
     */
    static Handler visibilityHandler = new Handler() {
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                ((View) msg.obj).setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                ((View) msg.obj).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Opens the external wallet app's password check for request code 101. It first verifies with
     * PayUtils that the app is installed and correctly signed, and shows a toast instead if either
     * check fails. The old password is cleared so the dots restart from empty.
     */
    final void launchPayPassword() {
        if (!PayUtils.isPackageInstalled(ActivityInputPayPassword.this,
                "com.paic.zhifu.wallet.activity")) {
            DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_app_not_installed_yiqianbao));
        } else if (!PayUtils.isPaicWalletSigned(this)) {
            DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_right_yiqianbao));
        } else {
            clearPassword();
            Intent intent = new Intent("com.paic.zhifu.wallet.action.CHECK_PAY_PASSWORD");
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Wipes the partial password and detaches the keypad so the dialog can take input. Confirming
     * closes the screen, and keeping the password reattaches the keypad to an empty field.
     */
    private void showCancelDialog() {
        clearPassword();
        keypad.detach(ActivityInputPayPassword.this);
        PayUtils.showTwoButtonTitleDialog(ActivityInputPayPassword.this,
                getResources().getString(R.string.title_desc),
                getResources().getString(R.string.text_cancel_input_password),
                getResources().getString(R.string.confirm_cancel_input_password),
                getResources().getString(R.string.confirm_keep_input_password),
                getResources().getColor(R.color.gray),
                getResources().getColor(R.color.orange_ff4127), Gravity.CENTER,
                0, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        keypad.attach(ActivityInputPayPassword.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101, the wallet password check, is handled here.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the wallet's "payPassword" extra becomes encryptedPassword.
                    // fetchRandomKey then obtains a key id and skips keypad encryption for medium
                    // "8" with bank "9901". An empty extra only shows a toast.
                    String encryptMobilePwd = data.getStringExtra("payPassword");
                    if (PayUtils.isEmpty(encryptMobilePwd) == true) {// 壹钱包加密后的支付密码
                        DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_get_pwdinfo_yiqianbao));
                    } else {
                        encryptedPassword = encryptMobilePwd;
                        fetchRandomKey();
                    }
                } else {
                    // Any non-OK result, such as the user backing out of the wallet, resets the
                    // dots and the stored password.
                    setDigitCount(0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // With pwdType 2, back asks for confirmation instead of closing at once.
        if (viewId == R.id.iv_back) {
            if (pwdType == 2) {
                showCancelDialog();
            } else {
                finish();
            }
        }
        // Checked separately from the back button, not as an else branch. The forget link starts
        // AddCardActivity with pageFrom "forgetPwd" and leaves this screen open.
        if (viewId == R.id.tv_paswd_forget) {//忘记密码
            Intent it = new Intent(getApplicationContext(), AddCardActivity.class);
            it.putExtra("pageFrom", "forgetPwd");
            startActivity(it);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);
        passwordInput = (SKEditText) findViewById(R.id.dialog_input_password);
        pwdTipsView = (TextView) findViewById(R.id.tv_input_pwd_tips);
        Intent it = getIntent();
        // Every routing field is read once here. Later changes to the launching intent are not
        // seen.
        pageFrom = it.getStringExtra("pageFrom");
        showCardInfo = it.getBooleanExtra("mIsShowCardInfo", false);
        cardNum = it.getStringExtra("cardNum");
        paymentMedium = it.getStringExtra("paymentMedium");
        bankCode = it.getStringExtra("bankCode");
        cardType = it.getStringExtra("cardType");
        couponNo = it.getStringExtra("couponNo");
        pwdType = it.getIntExtra("pwdType", -1);
        haveSelectCoupon = it.getBooleanExtra("mIsHaveSelectCoupon", false);
        userFreePwdValue = it.getStringExtra("userFreePwdValue");
        View headerView = findViewById(R.id.layout_pay_header);
        // Returning false lets the touch continue to the header's own handling. For pwdType 2,
        // touching the header raises the cancel dialog.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pwdType == 2) {
                    showCancelDialog();
                }
                return false;
            }
        });
        TextView nameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        TextView telView = (TextView) headerView.findViewById(R.id.tv_user_tel);
        String name = "";
        String tel = "";
        // A DialogPayActivity caller shows cached name and mobile values. Other callers use the
        // values held in PayParams.
        if (DialogPayActivity.class.getSimpleName().equals(pageFrom) == true) {
            name = PayUtils.getCachedValue(getApplicationContext(), "realName");
            tel = PayUtils.getCachedValue(getApplicationContext(), "mobile");
        } else {
            name = PayParams.userName;
            tel = PayParams.mobile;
        }

        if (PayUtils.isEmpty(name) == false) {
            // Masks the first character of the name, for example "Lina" becomes "*ina". A
            // one-character name shows only "*".
            nameView.setText("*" + name.substring(1, name.length()));
        }
        if (PayUtils.isEmpty(tel) == false) {
            telView.setText(PayUtils.maskMobile(tel));
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        forgetPwdView = (TextView) findViewById(R.id.tv_paswd_forget);
        forgetPwdView.setOnClickListener(this);
        // For medium "8", bank "9901" hides the link and other banks keep the layout's default
        // visibility. Any other medium makes it visible.
        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8") == true) {
            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901") == true) {
                forgetPwdView.setVisibility(View.GONE);
            }
        } else {
            forgetPwdView.setVisibility(View.VISIBLE);
        }

        // An explicit false hides the link. When the extra is absent or true, the earlier choice
        // stands.
        if (it.hasExtra("display_forget_password_button")) {//是否显示忘记密码
            if (it.getBooleanExtra("display_forget_password_button", false) == false) {
                forgetPwdView.setVisibility(View.GONE);
            }
        }

        // For these two callers the header becomes a semi-transparent black overlay, and the
        // title, name and phone are hidden.
        if ((pageFrom != null && pageFrom.equals(MicroFreePwdAvtivity.class.getSimpleName()) == true) ||
                (pageFrom != null && pageFrom.equals(DisplayViewPayActivity.class.getSimpleName()) == true)) {
            headerView.setBackgroundColor(0x78000000);
            headerView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            telView.setVisibility(View.GONE);
        }

        keypad = new SecurityKeypad();
        // The keypad callbacks are left empty. Input length is tracked through the TextWatcher on
        // passwordInput instead.
        keypad.setKeypadListener(new KeypadListner() {
            public void onDelete(int count) {
            }

            public void onClick(int count) {
            }

            public void onFinish() {
            }

            public void onCancle() {
            }
        });
        // The field must be bound before attach, so the keypad shown on screen writes into
        // passwordInput.
        keypad.bindEditText(passwordInput);
        keypad.attach(ActivityInputPayPassword.this);

        TextView pwd1 = (TextView) findViewById(R.id.input_pwd1);
        TextView pwd2 = (TextView) findViewById(R.id.input_pwd2);
        TextView pwd3 = (TextView) findViewById(R.id.input_pwd3);
        TextView pwd4 = (TextView) findViewById(R.id.input_pwd4);
        TextView pwd5 = (TextView) findViewById(R.id.input_pwd5);
        TextView pwd6 = (TextView) findViewById(R.id.input_pwd6);

        // Order matters: the text watcher maps input length n to index n-1.
        pwdViews.add(pwd1);
        pwdViews.add(pwd2);
        pwdViews.add(pwd3);
        pwdViews.add(pwd4);
        pwdViews.add(pwd5);
        pwdViews.add(pwd6);

        // Tracks the length before and after each edit to move exactly one dot per change, and
        // starts the key fetch at six characters.
        passwordInput.addTextChangedListener(new TextWatcher() {
            int oldLength = 0;
            int newLength = 0;

            public void afterTextChanged(Editable s) {
                // Fires only when the length changes to 6, for example from 5 to 6. An edit that
                // keeps the length at 6 does not fetch again.
                if (newLength == 6) {
                    if (newLength != oldLength) {
                        fetchRandomKey();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                oldLength = s.length();
            }

            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                newLength = s.length();
                // An empty field hides all dots immediately, without going through the handler.
                if (newLength == 0) {
                    for (int i = 0; i < 6; i++) {
                        pwdViews.get(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    Message msg = new Message();
                    // Growing from 2 to 3 shows index 2, and shrinking from 3 to 2 hides index 2.
                    // Only one dot changes per edit, even if several characters changed at once.
                    if (oldLength < newLength) {
                        msg.what = 1;
                        msg.obj = pwdViews.get(newLength - 1);
                        visibilityHandler.sendMessage(msg);
                    } else if (oldLength > newLength) {
                        msg.what = 2;
                        msg.obj = pwdViews.get(newLength);
                        visibilityHandler.sendMessage(msg);
                    }
                }
            }
        });
        // For medium "8" with bank "9901", digits are typed in the wallet app. This screen only
        // mirrors their count and opens the wallet on each tap.
        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8") == true) {
            boolean bGetPwdFromYQB = false;
            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901") == true) {
                bGetPwdFromYQB = true;
            }
            if (bGetPwdFromYQB == true) {
                lengthReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        // The wallet reports the current length, which becomes the dot count. The
                        // "time" extra is read but not used.
                        if (intent.getAction().equals("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE") == true) {
                            int length = intent.getIntExtra("length", 0);
                            intent.getLongExtra("time", 0);
                            setDigitCount(length);
                        }
                    }
                };

                IntentFilter filter = new IntentFilter();
                filter.addAction("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE");
                // Registered here and unregistered in onDestroy through the lengthReceiver field.
                registerReceiver(lengthReceiver, filter);
                passwordInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Relaunches the wallet on finger release. Returning false keeps the
                        // field's normal touch handling.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            launchPayPassword();
                        }
                        return false;
                    }
                });
                passwordInput.requestFocus();
                launchPayPassword();
            }
        } else {
            // Keypad path: the field starts empty and focused, ready for typing.
            clearInput();
            passwordInput.requestFocus();
        }

        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);

        // pwdType 2 always hides the forget-password button; other types show it unless it was
        // hidden above. pwdType 2 and 1000 also show the tips text.
        if (pwdType == 2) {
            pwdTipsView.setVisibility(View.VISIBLE);
            forgetPwdView.setVisibility(View.GONE);
        } else if (pwdType == 1000) {
            pwdTipsView.setVisibility(View.VISIBLE);
            if (forgetPwdView.getVisibility() != View.GONE) {
                forgetPwdView.setVisibility(View.VISIBLE);
            }
        } else {
            pwdTipsView.setVisibility(View.GONE);
            if (forgetPwdView.getVisibility() != View.GONE) {
                forgetPwdView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: clear the input while the field still exists, undo the receiver
        // registration, leave AppManager, then detach and release the keypad. Nulling keypad
        // guards against a second release.
        super.onDestroy();
        clearInput();
        if (lengthReceiver != null) {
            unregisterReceiver(lengthReceiver);
            lengthReceiver = null;
        }
        AppManager.getInstance().removeActivity();
        if (keypad != null) {
            keypad.detach(ActivityInputPayPassword.this);
            keypad.release();
            keypad = null;
        }
    }

}
