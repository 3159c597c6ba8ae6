/*
 * Collects and confirms a six-digit payment password with a secure keypad, and then either resets
 * a forgotten password or finishes binding a card. The intent extras read in onCreate set the
 * route; pageFrom chooses between the account-activation, reset and bind paths. Clicking next
 * first fetches a random key and key version, encrypts both fields with them, and only then sends
 * the reset or bind request. The bind response sets where control goes next: a broadcast result,
 * the quick-pay success dialog and QuickPayService, a retry page, or another activity. The static
 * successDialog and finishQuickPaySuccess end the quick-pay path by exiting the app.
 */
package com.chinaums.pppay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.BindCardRequestAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.ResetPayPwdAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.PayResultHolder;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * 设置支付密码界面，找回支付密码也经过此界面
 */
public class SetPasswordActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView returnImage;
    SKEditText passwordEdit;
    SKEditText confirmPasswordEdit;
    private Button nextButton;
    private String cardPhoneNum;
    private String licenseCode;
    private String mobile;
    private String merchantId;
    private String merchantUserId;
    private String cardType;
    private String cardNum;
    private String bankCode;
    private String userName;
    private String creditCardCvn2;
    private String debitCardPassword;
    private String authCode;
    private String certNo;
    private String cardExpire;
    private String statusCode;
    private String cardBoundChannel; // 绑卡通道类型
    public String expirationTime; // 到期时间
    public String retInfo;
    public String cacheId;
    
    /**
     * The code tests for "accountActivate" (back and return send a broadcast) and "forgetPwd"
     * (reset). Any other value, including the "bindCard" default, takes the bind path.
     */
    String pageFrom; //从哪个界面进来的，如bindCard or forgetPwd
    String resultStatusKey = "resultStatus";
    String resultInfoKey = "resultInfo";
    
    /**
     * The three encrypted values and randomKey are filled in the random-key callback before
     * bindCard runs. bindCard reads them as fields, so calling it earlier would send nulls.
     */
    String encryptedPassword;
    String encryptedConfirmPassword;
    String encryptedPasswordCopy;
    protected String randomKey;

    /**
     * Created in onCreate, bound to both password fields, and asked for the channel code that is
     * sent when the random key is requested.
     */
    private SecurityKeypad securityKeypad = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_set_password);
	    // Every extra falls back to "" when absent, so the later equals and trim calls on these
	    // fields do not meet a null from a missing key. For example, with no "pageFrom" extra the
	    // page takes the bind path.
	    pageFrom = getIntent().hasExtra("pageFrom")?getIntent().getStringExtra("pageFrom"):"bindCard";
	    licenseCode = getIntent().hasExtra("licenseCode")?getIntent().getStringExtra("licenseCode"):"";
	    mobile = getIntent().hasExtra("mobile")?getIntent().getStringExtra("mobile"):"";
	    merchantId = getIntent().hasExtra("merchantId")?getIntent().getStringExtra("merchantId"):"";
	    merchantUserId = getIntent().hasExtra("merchantUserId")?getIntent().getStringExtra("merchantUserId"):"";
	    cardPhoneNum = getIntent().hasExtra("cardPhoneNum")?getIntent().getStringExtra("cardPhoneNum"):"";
        cardType = getIntent().hasExtra("cardType")?getIntent().getStringExtra("cardType"):"";      
        cardNum = getIntent().hasExtra("cardNum")?getIntent().getStringExtra("cardNum"):"";
        bankCode = getIntent().hasExtra("bankCode")?getIntent().getStringExtra("bankCode"):"";
        userName = getIntent().hasExtra("userName")?getIntent().getStringExtra("userName"):"";
        creditCardCvn2 = getIntent().hasExtra("creditCardCvn2")?getIntent().getStringExtra("creditCardCvn2"):"";
        debitCardPassword = getIntent().hasExtra("debitCardPassword")?getIntent().getStringExtra("debitCardPassword"):"";
        authCode = getIntent().hasExtra("authCode")?getIntent().getStringExtra("authCode"):"";
        certNo = getIntent().hasExtra("certNo")?getIntent().getStringExtra("certNo"):"";
        cardExpire = getIntent().hasExtra("cardExpire")?getIntent().getStringExtra("cardExpire"):"";
        statusCode =  getIntent().hasExtra("statusCode")?getIntent().getStringExtra("statusCode"):"";
        cardBoundChannel =  getIntent().hasExtra("key_cardBoundChannel")?getIntent().getStringExtra("key_cardBoundChannel"):"";
        expirationTime =  getIntent().hasExtra("expirationTime")?getIntent().getStringExtra("expirationTime"):"";
        retInfo =  getIntent().hasExtra("retInfo")?getIntent().getStringExtra("retInfo"):"";
        cacheId =  getIntent().hasExtra("cacheId")?getIntent().getStringExtra("cacheId"):"";
        
        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(16);
        titleView.setText(R.string.ppplugin_set_password_title);
        returnImage=(ImageView)findViewById(R.id.uptl_return);
        returnImage.setVisibility(View.VISIBLE);
        passwordEdit = (SKEditText) findViewById(R.id.ppplugin_setpwd_edit);
        confirmPasswordEdit = (SKEditText) findViewById(R.id.ppplugin_confirmpwd_edit);
        nextButton=(Button)findViewById(R.id.ppplugin_setpwd_btn_next);     

        returnImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. Reversing
        // the two lines would leave next enabled before both fields hold equal text.
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.button_initail);
        // One watcher serves both fields, so an edit to either field re-checks the pair.
        passwordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
        
        // Returning false only moves focus and leaves the touch to the field's normal handling, so
        // the secure keypad still reacts to it.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e){ 
        		passwordEdit.requestFocus();
                return false;
            }
       });
        confirmPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
             public boolean onTouch(View v, MotionEvent e){ 
            	 confirmPasswordEdit.requestFocus();
                 return false;
             }
        });
        
        //增加键盘逻辑
		securityKeypad = new SecurityKeypad();
		// Every keypad callback is empty; input handling and encryption are left to the SKEditText
		// fields themselves.
		securityKeypad.setKeypadListener(new KeypadListner() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onClick(int i) {
			}

			@Override
			public void onDelete(int i) {
			}

			@Override
			public void onCancle() {
			}
		});
		
		securityKeypad.bindEditText(passwordEdit);
		securityKeypad.bindEditText(confirmPasswordEdit);
		// Both fields must be bound before attach so that the keypad serves each of them on this
		// activity.
		securityKeypad.attach(this);
	}  

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the secure fields on destroy leaves no typed password in them after the page is
        // gone.
        if (passwordEdit != null) {
            passwordEdit.clear();
        }
        if (confirmPasswordEdit != null) {
            confirmPasswordEdit.clear();
        }
        // The static dialog was built with this activity as its context. Dismissing and nulling it
        // here stops a later showQuickPaySuccess from reusing a dialog tied to a destroyed
        // activity.
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
    }

	/**
     * <b>KIND</b>:返回按钮与下一步按钮的点击处理
     */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.uptl_return) {
			// On the activation path the return button only broadcasts the result and does not
			// call finish.
			if (pageFrom.equals("accountActivate")) { // 如果是账户激活，那么需要发送广播
                notifyAccountActivated();
            }
            else {
                finish();
            }
		} else if (id == R.id.ppplugin_setpwd_btn_next) {
			boolean canNextStep = true;
			String pwd1 = passwordEdit.getText().toString().trim();
			// The watcher only checks that the two entries are non-empty and equal, so length is
			// checked here. For example, "123" in both fields enables the button but stops at this
			// toast.
			if (TextUtils.isEmpty(pwd1) || pwd1.length() != 6) {
				canNextStep = false;
				DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_set_pwd_hint));
			}
			else {
				// The second field is checked only when the first is valid, so at most one toast
				// shows per click.
				String pwd2 = confirmPasswordEdit.getText().toString().trim();
				if (TextUtils.isEmpty(pwd2)) {
					canNextStep = false;
					DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_confirm_pwd_empty_prompt));
				}
				else if (pwd2.length() != 6) {
					canNextStep = false;
					DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_confirm_pwd_length_prompt));
				}
			}

			// The random-key request goes out only when all checks pass and the network check
			// succeeds.
			if (canNextStep && PayUtils.isNetworkAvailable(this, true)) {
			    GetRandomKeyAction.Request2 request = new GetRandomKeyAction.Request2();
    	        request.msgType = "71000085";
                // The server needs the keypad's channel code to issue a matching random key and
                // key version.
                request.channelCode = securityKeypad.getChannelCode();
                NetManager.sendRequest(this,request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, 
                        new DefaultNetCallback() {
                            
                @Override
                public void onSuccess(Context context, BaseResponse baseResponse) {
                    GetRandomKeyAction.Response response = (GetRandomKeyAction.Response)baseResponse;
                    // Stored in the field because bindCard later sends it with the passwords it
                    // encrypted.
                    randomKey = response.randomKey;
                    String publicKeyVersion = response.keyVersion;
                    // Both fields are encrypted with the same key version and random key from this
                    // response, so the server can compare them.
                    String encryptedPassword = passwordEdit.getEncryptPassword(publicKeyVersion, randomKey);
                    String encryptedConfirmPassword = confirmPasswordEdit.getEncryptPassword(publicKeyVersion, randomKey);
                    // The reset path passes the values as arguments. The bind path must first
                    // store them in fields, because bindCard takes no arguments.
                    if (pageFrom.equals("forgetPwd")) { // 找回密码
                        resetPayPassword(encryptedPassword,encryptedConfirmPassword, randomKey);
                    }
                    else {
                        SetPasswordActivity.this.encryptedPassword = passwordEdit.getEncryptPassword(publicKeyVersion, randomKey);
                        SetPasswordActivity.this.encryptedConfirmPassword = confirmPasswordEdit.getEncryptPassword(publicKeyVersion, randomKey);
                        SetPasswordActivity.this.encryptedPasswordCopy = passwordEdit.getEncryptPassword(publicKeyVersion, randomKey);
                        bindCard();
                    }
                }
                
                @Override
                public void onTimeout(Context context) {
                    // A timeout only shows a toast; nothing is stored, so a later click starts
                    // again with a fresh random key.
                    DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                }
                
                @Override
                public void onError(Context context, String errCode, String errInfo,
                        BaseResponse response) {
                    DialogUtil.showToast(context, errInfo);
                }
                });
			}
		}
	}

    /**
     * <b>KIND</b>:点击返回键被执行
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press on the activation path is consumed here; every other key, and back
        // on other paths, goes to the default handling.
        boolean handle = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (pageFrom.equals("accountActivate")) { // 如果是账户激活，那么需要发送广播
                notifyAccountActivated();
                handle = true;
            }
        }
        
        // For example, back with pageFrom "bindCard" returns super's result and the activity
        // closes as usual. With "accountActivate" it sends the broadcast, returns true and stays
        // open.
        return handle ? true : super.onKeyDown(keyCode, event);
    }
    
    /**
     * <b>KIND</b>:使用广播发送返回码1000及其说明
     */
    private void notifyAccountActivated() {
        // The result is sent twice, once as a broadcast on WelcomeActivity.RESULT_ACTION and once
        // through WelcomeActivity.broadcastResult, both with the same code and text.
        Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
        intent.putExtra("errCode", "1000");
        intent.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
        sendBroadcast(intent);
        WelcomeActivity.broadcastResult("1000", getResources().getString(R.string.pos_pay_status_1000));
    }
    
	/**
	 * <b>KIND</b>: 监听两次输入的密码是否一致，一致时才可点击下一步
	 */
	TextWatcher textWatcher = new TextWatcher() {
		// The button is enabled only when both trimmed texts are non-empty and equal. For example,
		// "123456" and "12345" keep it disabled; two matching entries switch it to the red
		// selector.
		public void afterTextChanged(Editable s) {
			String password = passwordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)
					|| !password.equals(confirmPassword)) {
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.button_initail);
			} else {
				nextButton.setClickable(true);
				nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	};
    
    /**
     * Called only from the random-key callback on the "forgetPwd" path, with both encrypted
     * passwords and the key used to make them.
     */
    protected final void resetPayPassword(String newPassword, String confirmNewPassword, String key) {
        ResetPayPwdAction.Request2 request = new ResetPayPwdAction.Request2();
        request.msgType = "71000087";
        // Session and user come from PayParams, not from this activity's extras; only licenseCode
        // comes from the intent.
        request.sessionId = PayParams.sessionId;
        request.userId = PayParams.userId;
        request.newPassword = newPassword;
        request.confirmPassword = confirmNewPassword;
        request.licenseCode = licenseCode;
        request.randomKey = key;
        
        NetManager.sendRequest(this,request, NetManager.TIMEOUT.SLOW, ResetPayPwdAction.Response.class, 
                new DefaultNetCallback() {
            
            @Override
            public void onSuccess(Context context, BaseResponse baseResponse) {
                DialogUtil.showToast(context, getResources().getString(R.string.ppplugin_resetpaypwd_ok));
                // The flag is set before leaving so that IdentityVerifyActivity resets its SMS
                // timer.
                IdentityVerifyActivity.needResetSmsTimer = true;
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing AddCardActivity in
                // the task, and this page then finishes too.
                Intent intent = new Intent(SetPasswordActivity.this, AddCardActivity.class);
                intent.putExtra("isFinishCurPage", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                
            }
            
            @Override
            public void onTimeout(Context context) {
                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
            }
            
            @Override
            public void onError(Context context, String errCode, String errInfo,
                    BaseResponse response) {
                DialogUtil.showToast(context, errInfo);
            }
        });
    }

    /**
     * <b>KIND</b>: 发送绑卡请求
     */
    public final void bindCard() {
        // Called only from the random-key callback on the bind path, after the encrypted passwords
        // and randomKey are stored in fields.
        BindCardRequestAction.Request2 request = new BindCardRequestAction.Request2();
        request.msgType = "79903688";
        request.sessionId = PayParams.sessionId;
        request.cacheId = cacheId;
        // Most order and merchant values come from WelcomeActivity's static fields; only cacheId,
        // merchantId, merchantUserId, authCode and the card-route fields come from this page's
        // extras.
        request.couponKind = couponKind;
        request.mobile = WelcomeActivity.mobile;
        request.merchantId = merchantId;
        request.merchantUserId = merchantUserId;
        request.merchantName = WelcomeActivity.merchantName;
        request.channelId = WelcomeActivity.channelId;
        request.deviceFingerprint = PayUtils.getDeviceFingerprint(this);
        request.deviceInfo = PayUtils.getDeviceInfoJson(this);
        request.merOrderId = WelcomeActivity.merOrderId;
        request.notifyUrl = WelcomeActivity.notifyUrl;
        request.terminalId = WelcomeActivity.terminalId;
        request.bizType = WelcomeActivity.bizType;
        // An empty or null PayParams.openType falls back to "01".
        if(TextUtils.isEmpty(PayParams.openType)){
            request.openType = "01"; // 默认后端开通
        } 
        else {
            request.openType = PayParams.openType; 
        }
        // The amount is sent only when couponKind is "2" or "5".
        if (couponKind.equals("2") || couponKind.equals("5")) {
            request.amount = WelcomeActivity.amount;
        }
        request.authCode = authCode;
        // Channel "99" sends the license code and expiry time and no bindStatus. Any other channel
        // sends bindStatus, verifyType "0" and retInfo instead.
        if (cardBoundChannel.trim().equals("99")) {
            request.licenseCode = licenseCode;
            request.expirationTime = expirationTime;
        }
        else {
            // For example, statusCode "0004" gives bindStatus "00", while "0001" or "" gives "01".
            // Putting the literal first avoids a call on a null statusCode.
            if("0002".equals(statusCode)||"0004".equals(statusCode)||"0005".equals(statusCode)
                    ||"0007".equals(statusCode)){
                request.bindStatus = "00";
            }
            else {
                request.bindStatus = "01";
            }
            request.verifyType = "0";
            request.retInfo = retInfo;
        }
		request.password = encryptedPassword;
		request.confirmPassword = encryptedConfirmPassword;
		request.randomKey = randomKey;
		request.sign = WelcomeActivity.sign;
		// The order id is added only for couponKind "5", which matches the extra added to the
		// bundle in the failure branch below.
		if (couponKind.equals("5")) {
            request.orderId = WelcomeActivity.orderId;
        }
		request.sourceCode = "40010031";
		
		// This request uses the VERY_SLOW timeout. No onTimeout or onError is overridden here, so
		// those cases fall to DefaultNetCallback.
		NetManager.sendRequest(this,request, NetManager.TIMEOUT.VERY_SLOW, BindCardRequestAction.Response.class, 
		        new DefaultNetCallback() {
		    
            @Override
            public void onSuccess(Context context, BaseResponse baseResponse) {
                BindCardRequestAction.Response response = (BindCardRequestAction.Response)baseResponse;
                
                // Only respCode "0000" counts as a successful bind; any other code goes to the
                // branch at the end.
                if(response.respCode.equals("0000")){
                    // When isActive is set, success is only broadcast, as in
                    // notifyAccountActivated but with code "0000". The method returns before any
                    // account or card data is stored.
                    if (isActive) {
                        Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
                        intent.putExtra("errCode", "0000");
                        intent.putExtra("errInfo", SetPasswordActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                        SetPasswordActivity.this.sendBroadcast(intent);
                        WelcomeActivity.broadcastResult("0000", SetPasswordActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                        return;
                    }
                    // The update broadcast goes out before the userInfo and seed checks, so it is
                    // sent even when the response turns out incomplete.
                    PayUtils.sendUpdateUserInfoBroadcast(getApplicationContext());
                    if (response.orderInfo != null) {
                        orderInfo = response.orderInfo;
                    }
                    
                    ArrayList<SeedItemInfo> seedMap = response.seedItems;
                    // Without userInfo or seed items nothing is saved and the page stays open with
                    // an empty-response toast.
                    if (response.userInfo == null || seedMap == null) {
                        DialogUtil.showToast(context, context.getResources().getString(R.string.empty_response));
                        return;
                    }
                    
                    // The user's seed is taken from the first seed value in the response list
                    // before the account is saved.
                    response.userInfo.seed = PayUtils.getFirstSeedValue(seedMap);
                    
                    // The account is stored under its accountId, and then the user info, coupon
                    // values, bound cards and card cache are saved in turn.
                    AccountManager.saveAccount(response.userInfo, response.userInfo.accountId);
            
                    // 保存用户信息
                    PayUtils.saveUserInfo(response.userInfo);

                    // A non-empty coupon string is stored both as couponType and as couponCode.
                    if (!TextUtils.isEmpty(response.coupon)) {
                        couponType = response.coupon;
                        CardStore.saveCouponType(context, couponType);
                    }
                    if (!TextUtils.isEmpty(response.coupon)) {
                        couponCode = response.coupon;
                        CardStore.saveCouponCode(context, couponCode);
                    }
                    PayUtils.saveBindCards(SetPasswordActivity.this, response.userInfo, seedMap, response.cardList);
                    PayUtils.saveCardCache(SetPasswordActivity.this, response.cacheId);
                
                    // Quick-pay kinds "2" and "5" check the pay result here; any other couponKind
                    // takes the bind-only branch further down.
                    if (couponKind.equals("2") || couponKind.equals("5")) { // 快捷支付检查返回码
                        seedItemsFiltered = seedMap;
                        selectedPayInfo = PayUtils.getDefaultPayInfo(SetPasswordActivity.this, response.userInfo, seedMap, response.cardList);
                        String resultCode = response.payResultCode;
                        // Success needs a non-empty payResultCode equal to "0000"; any other value
                        // opens DialogQuickPayActivity.
                        if (!PayUtils.isEmpty(resultCode) && "0000".equals(resultCode)) { // 绑卡支付成功
                            Log.d("ddebug", "支付成功 resultCode =" + resultCode);
                            // In scan-code pay, success goes through PayResultHolder and the page
                            // returns to AddCardActivity instead of showing a dialog.
                            if (ScanCodePayActivity.isScanCodePay) {
                                Bundle bundle = new Bundle();
                                bundle.putString("errCode", "0000");
                                bundle.putString("errInfo", SetPasswordActivity.this.getResources().getString(R.string.param_success));
                                try {
                                    // The scan-code result goes back through PayResultHolder. If
                                    // that throws RemoteException, the stack trace is printed and
                                    // success is reported through QuickPayService instead.
                                    PayResultHolder.sendResult(bundle);
                                    
                                    Intent intent = new Intent(SetPasswordActivity.this, AddCardActivity.class);
                                    intent.putExtra("isFinishCurPage", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    
                                    finish();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    finishQuickPaySuccess();
                                }
                            }
                            else {
                                Log.d("ddebug", "支付成功 111");
                                // If any of the three amounts is empty, the plain success dialog
                                // shows. Only when all three are present does the discount dialog
                                // show.
                                if (PayUtils.isEmpty(response.orderAmount) 
                                    || PayUtils.isEmpty(response.payAmount)
                                    || PayUtils.isEmpty(response.discountAmount)) {
                                    
                                    showQuickPaySuccess();
                                }
                                else {
                                    // The message lists the discount, the order amount and the
                                    // paid amount, each formatted by PayUtils.formatAmount with
                                    // argument 1.
                                    String style = getResources().getString(R.string.quick_pay_success);
                                    String text = "您享受了" + PayUtils.formatAmount(response.discountAmount, 1) + "元立减优惠，"
                                                   + "\n应付" + PayUtils.formatAmount(response.orderAmount, 1) + "元，实付" 
                                                   + PayUtils.formatAmount(response.payAmount, 1) + "元";
                                    // Confirming the dialog calls finishQuickPaySuccess, which
                                    // reports success to QuickPayService and exits the app.
                                    PayUtils.showOneButtonTitleDialog(SetPasswordActivity.this, style, text,
                                            getResources().getString(R.string.confirm),
                                            Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 30.0f, false,
                                            new HandleDialogData() {
                                        
                                        @Override
                                        public void handle() {
                                           finishQuickPaySuccess(); 
                                        }
                                    });
                                }
                            }
                        }
                        else {
                            // The failed payment is handed to DialogQuickPayActivity with the
                            // order details from WelcomeActivity, so it can be paid there, and
                            // this page finishes.
                            Log.d("ddebug", "支付失败 resultCode =" + resultCode);
                            Intent intent = new Intent(SetPasswordActivity.this,DialogQuickPayActivity.class);
                            
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", WelcomeActivity.amount);
                            bundle.putString("merchantId", merchantId);
                            bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                            bundle.putString("merchantUserId", merchantUserId);
                            bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                            bundle.putString("sign", WelcomeActivity.sign);
                            if (couponKind.equals("5")) {
                                bundle.putString("orderId", WelcomeActivity.orderId);
                            }
                            intent.putExtra("extra_args", bundle);
                            // pageFrom carries this class's simple name so the next page can tell
                            // where it was opened from.
                            intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else { // 纯绑卡完成对应后续逻辑
                        String resultCode = response.payResultCode;
                        // Any of three conditions sends the user to the password-input page: an
                        // empty result code, a code other than "0000", or a response that
                        // PayUtils.isBindCardResponseValid rejects.
                        if (TextUtils.isEmpty(resultCode) || !resultCode.equals("0000") || !PayUtils.isBindCardResponseValid(response)) { // 返回码错误则进入输入密码界面
                            Intent intent = new Intent(SetPasswordActivity.this,DialogInputPwdActivity.class);
                            intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                            intent.putExtra("cardNum", response.userInfo.cardNum);
                            intent.putExtra("mobile", response.userInfo.mobile);
                            // The bank name and card type come from the first seed item whose
                            // cardNum matches the user's card. If none matches, those two extras
                            // are left out.
                            for (int i = 0; i < seedMap.size(); i++) { // 查询显示卡的银行和类型
                                if (seedMap.get(i).cardNum.equals(response.userInfo.cardNum)) {
                                    intent.putExtra("bankName", seedMap.get(i).bankName);
                                    intent.putExtra("cardType", seedMap.get(i).cardType);
                                    break;
                                }
                            }
                            // No finish here, so this page stays below the password-input page.
                            startActivity(intent);
                        }
                        else {
                            // A valid bind-only result passes the pay serial, token and order
                            // values to DisplayViewPayActivity and closes this page.
                            Intent intent = new Intent(SetPasswordActivity.this,DisplayViewPayActivity.class);
                            intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                            intent.putExtra("isUseParamCode", true);
                            intent.putExtra("cardNum", response.userInfo.cardNum);
                            intent.putExtra("paySn", response.paySn);
                            intent.putExtra("payToken", response.payToken);
                            intent.putExtra("payTokenEndDate", response.payTokenEndDate);
                            intent.putExtra("payTokenInvalidTime", response.payTokenInvalidTime);
                            intent.putExtra("payOrderId", response.payOrderId);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {			
                    // For example, respCode "1001" shows any message and closes the page. "9999"
                    // or an empty code only shows the message and leaves the page open.
                    if(!TextUtils.isEmpty(response.respCode) 
                        && !"9999".equals(response.respCode.trim())) {
                        if(!TextUtils.isEmpty(response.respMsg)){
                            DialogUtil.showToast(context, response.respMsg);
                        }
                        finish();
                    }
                    else {
                        // Here the page stays open, so next can be pressed again, which fetches a
                        // new random key.
                        if(!TextUtils.isEmpty(response.respMsg)){
                            DialogUtil.showToast(context, response.respMsg);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * The dialog is static. It is built only when null and reused until finishQuickPaySuccess
     * or onDestroy clears it, so the listener and text are set again on every show.
     */
    static Dialog successDialog;
    /**
     * Shown only on quick-pay success when the response lacks one of the amounts and this is not
     * scan-code pay.
     */
    public final void showQuickPaySuccess() {
        if (successDialog == null) {
            successDialog = new Dialog(this, R.style.POSPassportDialog);
            successDialog.setContentView(R.layout.dialog_seem_toast);
        }
        // Cancel, whether by touching outside or pressing back, goes to the same end as
        // confirming, through the cancel listener.
        successDialog.setCanceledOnTouchOutside(true);
        successDialog.setCancelable(true);
        // The listener captures this activity. A new listener is set on every show, so
        // finishQuickPaySuccess runs on the current instance.
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                finishQuickPaySuccess();
            }
        });
        // The text view is looked up each time because the dialog may have been reused from an
        // earlier show.
        TextView text = (TextView) successDialog.findViewById(R.id.toast_dialog_content_textview);
        text.setText(getResources().getString(R.string.quick_pay_success));
        successDialog.show();
    }
    
    /**
     * Ends the quick-pay success path. It is reached from the cancel listener, the discount dialog
     * button, or a RemoteException in the scan-code branch.
     */
    private void finishQuickPaySuccess() {
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        // Nulled even when not showing, so the next showQuickPaySuccess builds a fresh dialog on
        // its own activity.
        successDialog = null;
        Bundle payResult = new Bundle();
        payResult.putString(resultStatusKey, "success");
        payResult.putString(resultInfoKey, getResources().getString(R.string.param_success));
        // The result bundle is keyed by resultStatusKey and resultInfoKey, with status "success",
        // and reaches QuickPayService under the "pay_result" extra.
        Intent intent = new Intent(this, QuickPayService.class);
        intent.putExtra("pay_result", payResult);
        startService(intent);
        // Exiting the app comes after startService, so the service already has the result when the
        // activities close.
        AppManager.getInstance().exitApp();
    }
    
}
