/*
 * Collects an SMS verification code for a bank-card flow, then makes the server calls that finish
 * binding, password reset or registration. onCreate copies card, user and order details from the
 * starting intent into fields and at once asks for a code: an identity code when pageFrom is
 * "forgetPwd", otherwise a card-verify code whose response values are kept for later requests.
 * Pressing next checks the typed code and, depending on pageFrom and statusCode, verifies it with
 * CardVerifyAuthAction, opens SetPasswordActivity, or sends the bind request directly. The bind
 * callbacks turn the returned seed item into card JSON, store it in CardStore and in static
 * BasicActivity fields, and choose the next payment screen from BasicActivity.couponKind. When a
 * newly bound card's expiry differs from the stored default card, a password screen is started for
 * result, and onActivityResult reloads the card list before moving on.
 */
package com.chinaums.pppay;

import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.BindCardAction;
import com.chinaums.pppay.net.action.BindCardRequestAction;
import com.chinaums.pppay.net.action.CardVerifyAndSmsCodeAction;
import com.chinaums.pppay.net.action.CardVerifyAuthAction;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.action.RegisterVerifyTokenAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.PayResultHolder;
import com.chinaums.pppay.quickpay.QuickPayInputPasswordActivity;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayNavigator;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;
import com.chinaums.pppay.util.TimerButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 验证短信验证码页面
 */
public class VerifySmsCodeActivity extends BasicActivity implements View.OnClickListener{
	
	/**
	 * View references are looked up once in onCreate; the click listener and the text watcher use
	 * them afterwards.
	 */
	private TextView titleView;
	private ImageView returnButton;
	/**
	 * The code input holds the SMS code with separator spaces added by the text watcher; onClick
	 * strips those spaces before sending.
	 */
	EditText codeInput;
	/**
	 * Countdown button used to ask for a new code; successful code requests restart it with 60 and
	 * failure paths call resetTime with -1.
	 */
	TimerButton getCodeButton;
	private TextView promptView;
	/**
	 * Starts unclickable with the initial background and is enabled by the text watcher only while
	 * the input has non-blank text.
	 */
	Button nextButton;
	
	/**
	 * The string fields from here to statusCode are filled in onCreate from intent extras of the
	 * same name; a missing extra becomes an empty string, so later equals checks on them have a
	 * value to compare.
	 */
	String mobile;
	String merchantId;
	String merchantUserId;
	String cardPhoneNum;
	String cardType;
	String cardNum;
	String bankName;
	String bankCode;
	String userName;
	String creditCardCvn2;
	String debitCardPassword;
	/**
	 * Set in onClick from the typed code with spaces removed; it is sent in the auth and bind
	 * requests and passed on to SetPasswordActivity.
	 */
	String authCode;
	String certNo;
	String cardExpire;
	/**
	 * Defaults to "bindCard" when the extra is missing; the value "forgetPwd" switches both the
	 * code request and the next-button handling to the identity path.
	 */
	String pageFrom;
	/**
	 * Filled by the card-verify code response or the CardVerifyAuthAction response; read by
	 * requestRegisterVerifyToken and forwarded to SetPasswordActivity. It stays null until one of
	 * those responses arrives.
	 */
	String licenseCode;
	/**
	 * The values "0002", "0004", "0005" and "0007" send the bind flow through SetPasswordActivity
	 * and force signType "00" in the bind request; "0005" alone also selects registration after a
	 * password-reset auth.
	 */
	String statusCode;
	
	/**
	 * expirationTime, retInfo and cacheId are set only when the card-verify code request succeeds;
	 * they go into the bind request and to SetPasswordActivity and are null before that.
	 */
	public String expirationTime;//卡绑定渠道为99必带
	public String retInfo;
	public String cacheId;
	/**
	 * Read from the extra "key_cardBoundChannel"; a trimmed value of "99" makes the bind request
	 * carry licenseCode and expirationTime instead of signType, cardFlag and retInfo.
	 */
	private String cardBoundChannel;
	
	/**
	 * Sent with the card-verify code, auth and registration requests; onActivityResult uses its
	 * own local keyId from the result data instead.
	 */
	String keyId;//密钥id
	/**
	 * Set from the result of the password screen in onActivityResult and sent as keyData when
	 * reloading the bound card list.
	 */
	private String keyData;
	
	/**
	 * Keys of the result bundle handed to QuickPayService by notifyPaySuccess and by the success
	 * dialog's cancel listener.
	 */
	String resultStatusKey = "resultStatus";
	String resultInfoKey = "resultInfo";
	
	private String umsOrderId = "";
	private String appendMemo = "";
	/**
	 * Timeout passed in by the intent that started this instance.
	 */
	private String timeOut;
	
	/**
	 * Starts as the intent extra but requestBindCardAction overwrites it with the first seed
	 * item's signFlag, so later intents built from this field may carry the server value rather
	 * than the original one.
	 */
	String signFlag; 
	
	/**
	 * Held only when a bound card's expiry changed, so startInputPwd can read the card details
	 * after the password screen returns.
	 */
	SeedItemInfo seedItem;
	
	/**
	 * Card JSON built by the bind callbacks; saveCardInfoAndNext parses it, and it stays at its
	 * previous value when a callback skips building it.
	 */
	String cardInfoJson;
	
	/**
	 * Full card number from the seed item, kept apart from cardInfoJson because the JSON stores
	 * only the last four digits; navigateNext and saveCardInfoAndNext use this full value.
	 */
	String boundCardNum;
	
	/**
	 * Static, so one dialog reference is shared by every instance of this activity;
	 * notifyPaySuccess, the dialog's cancel listener and onDestroy all dismiss it and set it back
	 * to null.
	 */
	static Dialog successDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_verify_smscode);
		
		// A start carrying isFinishCurPage true closes this screen at once; the early return skips
		// the view setup, the extra reads and the automatic code request below.
		boolean isFinishCurPage = getIntent().getBooleanExtra("isFinishCurPage", false);
		if (isFinishCurPage) {
			finish();
			return;
		} 

		
		titleView = (TextView) this.findViewById(R.id.uptl_title);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(16);
		returnButton = (ImageView) this.findViewById(R.id.uptl_return);
		returnButton.setVisibility(View.VISIBLE);
		
		codeInput = (EditText)findViewById(R.id.ppplugin_input_verifycode);
		getCodeButton = (TimerButton)findViewById(R.id.ppplugin_get_verifycode_again_btn);
		promptView = (TextView)findViewById(R.id.ppplugin_input_verifycode_prompt);
		nextButton = (Button)findViewById(R.id.ppplugin_input_verifycode_btn_next);
		
		returnButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The next button starts disabled so an empty code cannot be submitted before the user
		// types anything.
		nextButton.setClickable(false);
		nextButton.setBackgroundResource(R.drawable.button_initail);
		getCodeButton.setOnClickListener(this);
		
		// Reformats the input with separator spaces while keeping the cursor sensible; the watcher
		// keeps its own state between the three callbacks of a single edit.
		codeInput.addTextChangedListener(new TextWatcher() {
            private int changeStart;
            private int changeCount;
            String previousText;
            private int cursorBefore;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remembers where the edit started and how many characters it inserted, for the
                // cursor rules in afterTextChanged.
                changeStart = start;
                changeCount = count;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Captures the cursor position before the edit so it can be restored after the
                // text is replaced.
                cursorBefore = codeInput.getSelectionStart();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the next button only when the trimmed text is non-empty; for example,
                // input made only of spaces keeps it disabled.
                if ( s.toString().trim().length() <= 0){
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.button_initail);
                }else{
                    nextButton.setClickable(true);
                    nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                }
                String text = s.toString();
                // setText below fires this watcher again; because previousText already equals the
                // new text, the nested call skips the formatting and the loop ends after one
                // round.
                if (previousText == null || !previousText.equals(text)) {
                    // StringFormatUtil.insertSeparator is called with 3, 3 and a space; the result
                    // is written back only when it differs from what the user typed.
                    previousText = StringFormatUtil.insertSeparator(text, 3, 3, ' ');
                    if (!previousText.equals(text)) {
                        codeInput.setText(previousText);
                        // The cursor is adjusted only for edits that began at position 0; other
                        // edits keep whatever position setText leaves.
                        if (changeStart == 0) {
                            if (s.length() == (changeCount - 1)) {
                                //删除首个空格后，keep控件在文本结尾
                                codeInput.setSelection(previousText.length());
                            } else if (s.length() == changeCount) {
                                //keep控件不变
                                codeInput.setSelection(cursorBefore);
                            }
                        }
                    }
                }
            }
        });
		
		titleView.setText(R.string.ppplugin_input_smscode_title);
		// Every later branch on pageFrom relies on this default of "bindCard" when the extra is
		// absent.
		pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "bindCard";
	
		statusCode = getIntent().hasExtra("statusCode") ? getIntent().getStringExtra("statusCode") : "";
		
		mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
		merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId") : "";
		merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
		cardPhoneNum = getIntent().hasExtra("cardPhoneNum") ? getIntent().getStringExtra("cardPhoneNum") : "";
		cardType = getIntent().hasExtra("cardType") ? getIntent().getStringExtra("cardType") : "";
		cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra("cardNum") : "";
		bankName = getIntent().hasExtra("bankName") ? getIntent().getStringExtra("bankName") : "";
		bankCode = getIntent().hasExtra("bankCode") ? getIntent().getStringExtra("bankCode") : "";
		userName = getIntent().hasExtra("userName") ? getIntent().getStringExtra("userName") : "";
		creditCardCvn2 = getIntent().hasExtra("creditCardCvn2") ? getIntent().getStringExtra("creditCardCvn2") : "";
		debitCardPassword = getIntent().hasExtra("debitCardPassword") ? getIntent().getStringExtra("debitCardPassword") : "";
		certNo = getIntent().hasExtra("certNo") ? getIntent().getStringExtra("certNo") : "";
		cardExpire = getIntent().hasExtra("cardExpire") ? getIntent().getStringExtra("cardExpire") : "";
		// Note the extra name "key_cardBoundChannel" differs from the field name;
		// SetPasswordActivity is sent the same key.
		cardBoundChannel = getIntent().hasExtra("key_cardBoundChannel") ? getIntent().getStringExtra("key_cardBoundChannel") : "";
		
		signFlag = getIntent().hasExtra("signFlag") ? getIntent().getStringExtra("signFlag") : "";
		keyId = getIntent().hasExtra("keyId") ? getIntent().getStringExtra("keyId") : "";
		
		umsOrderId = getIntent().hasExtra("umsOrderId") ? getIntent().getStringExtra("umsOrderId") : "";	
		appendMemo = getIntent().hasExtra("appendMemo") ? getIntent().getStringExtra("appendMemo") : "";
		timeOut = getIntent().hasExtra("timeOut") ? getIntent().getStringExtra("timeOut") : "";
		
		// The hint naming the phone that receives the code is shown only when a card phone number
		// was passed, and the number is masked by PayUtils.maskMobile.
		if(!TextUtils.isEmpty(cardPhoneNum)){
			promptView.setVisibility(View.VISIBLE);
			promptView.setText(getResources().getString(R.string.ppplugin_smsphone_prompt_left)
								+PayUtils.maskMobile(cardPhoneNum)
								+getResources().getString(R.string.ppplugin_smsphone_prompt_right));
		}
		
		// A code is requested as soon as the screen opens, but only when
		// PayUtils.isNetworkAvailable passes; otherwise the user must press the resend button.
		if(PayUtils.isNetworkAvailable(VerifySmsCodeActivity.this, true)){
			if (pageFrom.equals("forgetPwd")) {
				requestIdVerifySmsCode();
			} else {
				requestCardSmsCode();
			}
		}
		
	}

	/**
	 * Returns true only when both the new expDate and the stored default card are non-empty and
	 * the stored "expDate" differs, e.g. stored "a1" against new "a2"; invalid JSON or a missing
	 * key is caught and gives false.
	 */
	final boolean isExpDateChanged(String expDate) {
		String oldCardInfo = CardStore.getDefaultCard(getApplicationContext());
		if (!TextUtils.isEmpty(expDate) && !TextUtils.isEmpty(oldCardInfo)) {
			try {
				JSONObject json = new JSONObject(oldCardInfo);
				if (!json.getString("expDate").equals(expDate)) {
					return true;
				}
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * Sends the identity verification code request used by the "forgetPwd" path, addressed to
	 * cardPhoneNum with verifyType typeBind.
	 */
	private void requestIdVerifySmsCode() {
		GetIdVerifySmsCodeAction.Request2 request = new GetIdVerifySmsCodeAction.Request2();
		request.mobileNumber = cardPhoneNum;		
		request.verifyType = GetIdVerifySmsCodeAction.Request2.typeBind;
		
		NetManager.sendRequest(VerifySmsCodeActivity.this, request,
				NetManager.TIMEOUT.SLOW,
				GetIdVerifySmsCodeAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse respObj) {
						GetIdVerifySmsCodeAction.Response res = (GetIdVerifySmsCodeAction.Response) respObj;
						// Only returnCode "0000" starts the 60 countdown; any other code shows
						// returnMessage when one is present and leaves the button as it was.
						if(res.returnCode.equals("0000")){
							getCodeButton.resetTime(VerifySmsCodeActivity.this, 60, codeInput, null);
							DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getsmscode_ok_prompt));
						}else if(!TextUtils.isEmpty(res.returnMessage)){
							DialogUtil.showToast(context, res.returnMessage);
						}
					}

					@Override
					public void onError(final Context context, String errno,
							String err, BaseResponse data) {
							// Network errors show only the error text here, without touching the
							// countdown button.
							DialogUtil.showToast(context, err);
					}

					@Override
					public void onTimeout(Context context) {
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
		});
	}
	
	
	/**
	 * 进入下一步支付页面
	 */
	final void navigateNext() {
		
		if (!BasicActivity.couponKind.equals("2") && !BasicActivity.couponKind.equals("5")) {
			Intent i = new Intent(VerifySmsCodeActivity.this, DisplayViewPayActivity.class);
			i.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
			i.putExtra("cardNum", boundCardNum);
			startActivity(i);
		} else if (BasicActivity.couponKind.equals("2") || BasicActivity.couponKind.equals("5")) {
			// The choice here reads the original intent extra, while the extras put below use the
			// signFlag field, which the bind response may have replaced.
			final String signTemp = getIntent().hasExtra("signFlag") ? getIntent().getStringExtra("signFlag") : "";
			Intent bandCardIntent = null;
			if (signTemp.equals("1")) {
				bandCardIntent = new Intent(VerifySmsCodeActivity.this, QuickPayInputPasswordActivity.class);
				Bundle b = new Bundle();
				b.putString("umsOrderId", umsOrderId);
				b.putString("merchantId", merchantId);
				b.putString("merchantUserId", merchantUserId);
				b.putString("notifyUrl", WelcomeActivity.notifyUrl);
				b.putString("appendMemo", appendMemo);
				b.putString("timeOut", timeOut);
				bandCardIntent.putExtra("signFlag", signFlag);
				bandCardIntent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
				bandCardIntent.putExtra("extra_args", b);
			} else {
				bandCardIntent = new Intent(VerifySmsCodeActivity.this, DialogQuickPayActivity.class);
				Bundle b = new Bundle();
				b.putString("amount", WelcomeActivity.amount);
				b.putString("merchantId", WelcomeActivity.merchantId);
				b.putString("merOrderId", WelcomeActivity.merOrderId);
				b.putString("merchantUserId", WelcomeActivity.merchantUserId);
				b.putString("notifyUrl", WelcomeActivity.notifyUrl);
				b.putString("sign", WelcomeActivity.sign);
				bandCardIntent.putExtra("signFlag", signFlag);
				bandCardIntent.putExtra("extra_args", b);
				bandCardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			// Finishes every activity listed in allActivities before the quick-pay screen starts,
			// so the user cannot go back into the bind flow.
			Iterator<Activity> iterator = allActivities.iterator();
			while (iterator.hasNext()) {
				Activity act = iterator.next();
				act.finish();
			}
			startActivity(bandCardIntent);
			this.finish();
		}
		
	}
	
	/**
	 * 读取已保存的卡信息，更新默认支付卡后进入下一步
	 */
	void saveCardInfoAndNext() {
		if (!TextUtils.isEmpty(cardInfoJson) && cardInfoJson.contains("cardNum")) {
			try {
				JSONObject json = new JSONObject(cardInfoJson);
				DefaultPayInfo info = new DefaultPayInfo();
				info.bankName = json.optString("bankName");
				info.cardNum = json.optString("cardNum");
				info.bankCode = json.optString("bankCode");
				info.cardType = json.optString("cardType");
				info.seed = json.optString("seed");
				// savedTime is always reset to the current time rather than taken from the JSON.
				info.savedTime = String.valueOf(System.currentTimeMillis());
				info.obfuscatedId = json.optString("obfuscatedId");
				info.paymentMedium = json.optString("paymentMedium");
				info.display = json.optString("display");
				// Outside couponKind "2" and "5", a manual card choice (selectionChanged) replaces
				// BasicActivity.defaultPayInfo in memory with the full card number; without it the
				// raw JSON is saved as the stored default card.
				if (!BasicActivity.couponKind.equals("2") && !BasicActivity.couponKind.equals("5")) {
					if (BasicActivity.selectionChanged) {
						info.accountNo = PayParams.accountNo;
						info.usrsysid = PayParams.usrsysid;
						info.mobile = PayParams.mobile;
						info.cardNum = boundCardNum;
						BasicActivity.defaultPayInfo = info;
					} else {
						CardStore.saveDefaultCard(VerifySmsCodeActivity.this, cardInfoJson);
					}
				} else {
					// For couponKind "2" and "5" the payment channel fields are added and the
					// result becomes BasicActivity.selectedPayInfo instead of the default card.
					info.payChannel = json.optString("payChannel");
					info.requiredFactor = json.optString("requiredFactor");
					info.accountNo = PayParams.accountNo;
					info.usrsysid = PayParams.usrsysid;
					info.cardNum = boundCardNum;
					BasicActivity.selectedPayInfo = info;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				navigateNext();
			}
		} else {
			navigateNext();
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void requestCardSmsCode() {
		
		// Builds the card-verify request that also triggers the SMS code; the msgType constant is
		// sent as given.
		CardVerifyAndSmsCodeAction.Request2 request = new CardVerifyAndSmsCodeAction.Request2();
		request.msgType ="79903687"; 
		request.usrsysid = PayParams.usrsysid;
		
		if (TextUtils.isEmpty(request.usrsysid)) {
			// Falls back to the cached usrsysid when PayParams has none, e.g. after the in-memory
			// parameters were cleared.
			request.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
		}
		
		// cardType "1" or "c" is sent as "1"; any other value, including the empty default, is
		// sent as "0".
		request.cardType =
			 (cardType.equals("1") || cardType.equals("c")) ? "1" : "0";
		request.cardNum = cardNum;
		request.certType ="01";
		// The fallback is written back to the field, so SetPasswordActivity later receives the
		// same certNo that was sent here.
		if(TextUtils.isEmpty(certNo)){
			certNo = PayParams.certNo;
		}
		request.certNo = certNo;
		request.userName = userName;
		request.mobile = cardPhoneNum;
		request.cardBoundChannel = cardBoundChannel; 
		// bizType "02" for the password-reset path and "01" otherwise; the same rule is repeated
		// in the auth request in onClick.
		if (pageFrom.equals("forgetPwd")) {
			request.bizType = "02";
		} else {
			request.bizType = "01"; 
		}
		request.cvn2 = creditCardCvn2;
		request.expire = cardExpire;
		request.cardPassword = debitCardPassword;
		request.keyId = keyId;
		request.accountNo = PayParams.accountNo;
		request.channelId = WelcomeActivity.channelId;
		
		NetManager.sendRequest(VerifySmsCodeActivity.this, request,
				NetManager.TIMEOUT.VERY_SLOW,
				CardVerifyAndSmsCodeAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse respObj) {
						CardVerifyAndSmsCodeAction.Response res = (CardVerifyAndSmsCodeAction.Response) respObj;
						// On "0000" the four response values are kept in fields;
						// requestBindCardAction and the SetPasswordActivity intent read them
						// later, so pressing next before this succeeds sends nulls.
						if(res.respCode.equals("0000")){
							getCodeButton.resetTime(VerifySmsCodeActivity.this, 60, codeInput, null);
							DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getsmscode_ok_prompt));
							licenseCode = res.licenseCode;
							expirationTime = res.expirationTime;
							retInfo = res.retInfo;
							cacheId = res.cacheId;
						} else  if(!TextUtils.isEmpty(res.respMsg)){
							getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
							DialogUtil.showToast(context, res.respMsg);
						}
					}

					@Override
					public void onError(final Context context, String errno,
							String err, BaseResponse data) {
						// Errors with empty text are ignored entirely, so the countdown is not
						// reset in that case.
						if(!TextUtils.isEmpty(err)){
							Log.e("debug", "---requestCardVerifyAndSmsCode---onError" + err);
							getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
							DialogUtil.showToast(context, err);
						}
						
					}

					@Override
					public void onTimeout(Context context) {
						getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
		});
	}
	
	/**
	 * 显示支付结果对话框，确认后通知支付成功
	 */
	void showPayResultDialog(String title, String message) {
		PayUtils.showOneButtonTitleDialog(VerifySmsCodeActivity.this, title, message,
				getResources().getString(R.string.confirm),
				Gravity.CENTER, 30, false, new HandleDialogData() {
					@Override
					public void handle() {
						notifyPaySuccess();
					}
		});
	}
	
	/**
	 * 关闭成功提示并通知支付成功
	 */
	void notifyPaySuccess() {
		if (successDialog != null && successDialog.isShowing()) {
			successDialog.dismiss();
		}
		successDialog = null;

		Bundle bundle = new Bundle();
		bundle.putString(resultStatusKey, "success");
		bundle.putString(resultInfoKey, getResources().getString(R.string.param_success));
		Intent serviceIntent = new Intent(VerifySmsCodeActivity.this,
				QuickPayService.class);
		serviceIntent.putExtra("pay_result", bundle);
		startService(serviceIntent);
		AppManager.getInstance().exitApp();
	}
	
	/**
	 *  绑卡请求
	 */
	void requestBindCardAction(String licenseCode) {
		BindCardRequestAction.Request2 request = new BindCardRequestAction.Request2();
		request.msgType = "79903688";
		request.usrsysid = PayParams.usrsysid;
		request.cacheId = cacheId;
		request.couponKind = couponKind;
		request.orderExtra = WelcomeActivity.orderExtra;
		request.merchantId = merchantId;
		request.merchantUserId =  merchantUserId;
		request.mobile = PayParams.mobile; 
		request.cachedKeyData = WelcomeActivity.specifiedPaymentMedium;
		request.deviceFingerprint = PayUtils.getDeviceFingerprint(VerifySmsCodeActivity.this);
		request.deviceInfo = PayUtils.getDeviceInfoJson(VerifySmsCodeActivity.this);
		request.merOrderId = WelcomeActivity.merOrderId;
		request.notifyUrl = WelcomeActivity.notifyUrl;
		request.extraParams = WelcomeActivity.extraParams;       
		
		// requestType falls back to "01" when PayParams has none.
		if(TextUtils.isEmpty(PayParams.requestType)){
			request.requestType = "01";
		}else{
			request.requestType = PayParams.requestType;
		}
		
		// The amount is sent only for couponKind "2", not for "5", which sends authStatus further
		// down instead.
		if (couponKind.equals("2")) {
			request.amount = WelcomeActivity.amount;
		}
		
		request.authCode = authCode;	
		// Channel "99" sends the license code and expiry from the code response; every other
		// channel sends signType, cardFlag "0" and retInfo instead.
		if(cardBoundChannel.trim().equals("99")){
			request.licenseCode = licenseCode;
			request.expirationTime = expirationTime;
		} else{
			// The four status codes that route through SetPasswordActivity force signType "00";
			// otherwise signFlag "1" gives "02" and any other value "01".
			if ("0002".equals(statusCode) || "0004".equals(statusCode)
					|| "0005".equals(statusCode) || "0007".equals(statusCode)) {
				request.signType = "00";
			} else {
				//签约标识
				if (signFlag.equals("1")) {
					request.signType = "02";
				} else {
					request.signType = "01";
				}
			}
			
			request.cardFlag = "0";
		    request.retInfo = retInfo;
		}
		
		if (couponKind.equals("5")) {
			request.authStatus = WelcomeActivity.authStatus;
		}
		
		NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW,
				BindCardRequestAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse respObj) {
						BindCardRequestAction.Response res = (BindCardRequestAction.Response) respObj;
						if (res.respCode.equals("0000")) {
							// 绑卡成功
							if (isActive) {
								Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
								intent.putExtra("errCode", "0000");
								intent.putExtra("errInfo", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
								sendBroadcast(intent);
								WelcomeActivity.broadcastResult("0000", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
							} else {
								ArrayList<SeedItemInfo> seedItems = res.seedItems;
								// Only the first seed item is used; a null or empty list leads to
								// the empty-response toast further down.
								SeedItemInfo seedItem = (seedItems != null && !seedItems.isEmpty()) ? seedItems.get(0) : null;
								
								// Overwrites signFlag with the server value, which later intents
								// built from the field then carry.
								signFlag = seedItem != null ? seedItem.signFlag : signFlag;
								
								if (seedItem != null) {
									// For couponKind "2" and "5" the card JSON is only kept in
									// memory in cardInfoJson, with the plain seed and the payment
									// channel fields, and nothing is written to CardStore.
									if (couponKind.equals("2") || BasicActivity.couponKind.equals("5")) {

										try {
											JSONObject cardInfjson = new JSONObject();
											JSONObject objCard = new JSONObject();
											
											cardInfjson.put("cardType",
													seedItem.cardType);

											boundCardNum = seedItem.cardNum;

											cardInfjson.put("cardNum",
													PayUtils.getLastFourDigits(seedItem.cardNum));
											cardInfjson.put("bankCode",
													seedItem.bankCode);
											cardInfjson.put("bankName",
													seedItem.bankName);
											
											cardInfjson.put("seed", seedItem.seed);
											cardInfjson.put("obfuscatedId",
													seedItem.obfuscatedId);
											cardInfjson
													.put("paymentMedium",
															seedItem.paymentMedium);
											cardInfjson.put("payChannel",
													seedItem.payChannel);
											cardInfjson.put("requiredFactor",
													seedItem.requiredFactor);
											cardInfjson.put("display", seedItem.display);
											cardInfjson.put("accountNo",
													PayParams.accountNo);
											cardInfjson.put("usrsysid",
													PayParams.usrsysid);
											cardInfjson.put("mobile",
													PayParams.mobile);

											cardInfjson.put("savedTime",
													String.valueOf(System.currentTimeMillis()));

											cardInfoJson = cardInfjson
													.toString();


										} catch (JSONException e) {
											e.printStackTrace();

										}
									} else {
										// For couponKind "1", a changed expiry keeps the seed item
										// and shows a dialog whose confirm starts
										// ActivityInputPayPassword with request code 10. The
										// return skips saving and navigation, which continue in
										// onActivityResult.
										if (couponKind.equals("1") && isExpDateChanged(seedItem.expDate)) {
											VerifySmsCodeActivity.this.seedItem = seedItem;
											PayUtils.showOneButtonDialog(VerifySmsCodeActivity.this,
															getResources().getString(R.string.ppplugin_inputpwddialog_update_seed_prompt),
															getResources().getString(R.string.confirm),
															Gravity.CENTER, 10,true,new HandleDialogData() {														
														@Override
														public void handle() {
															Intent i = new Intent(VerifySmsCodeActivity.this,ActivityInputPayPassword.class);
															i.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
															startActivityForResult(i, 10);
														}
											});										
											
											return;
										}
										
										/**
										 * 将绑定的卡保存在本地
										 * */
										String oldCardInfo = CardStore.getBindCardList(getApplicationContext());
										if (selectionChanged || 
												!TextUtils.isEmpty(oldCardInfo) && oldCardInfo.contains("bindCardList")) {
											JSONArray jsonArray = null;
											JSONObject rootJson = null;
											
											try {
												// With selectionChanged, rootJson and jsonArray stay
												// null; they are used only in the !selectionChanged
												// branch below.
												if (!selectionChanged) {
													rootJson = new JSONObject(oldCardInfo);
													jsonArray = rootJson.getJSONArray("bindCardList");		
												}
												
												JSONObject cardInfjson = new JSONObject();
												JSONObject objCard = new JSONObject();

												cardInfjson.put("cardType",
														seedItem.cardType);

												boundCardNum = seedItem.cardNum;

												cardInfjson.put("cardNum",
														PayUtils.getLastFourDigits(seedItem.cardNum));
												cardInfjson.put("bankCode",
														seedItem.bankCode);
												cardInfjson.put("bankName",
														seedItem.bankName);
												// expDate is stored here so isExpDateChanged has a
												// value to compare against on later binds.
												cardInfjson.put("expDate", seedItem.expDate);

												cardInfjson.put("seed", seedItem.seed);
												cardInfjson.put("obfuscatedId",
														seedItem.obfuscatedId);
												cardInfjson
														.put("paymentMedium",
																seedItem.paymentMedium);
												if (couponKind.equals("2")) {
													cardInfjson.put("payChannel",seedItem.payChannel);
													cardInfjson.put("requiredFactor",seedItem.requiredFactor);
												}
												cardInfjson.put("display", seedItem.display);

												// All nine values must be non-empty; if any is
												// missing, cardInfoJson keeps its earlier value and
												// nothing is saved.
												if (!TextUtils.isEmpty(PayParams.accountNo)
														&& !TextUtils.isEmpty(PayParams.usrsysid)
														&& !TextUtils.isEmpty(seedItem.expDate)
														&& !TextUtils.isEmpty(seedItem.seed)
														&& !TextUtils.isEmpty(seedItem.cardType)
														&& !TextUtils.isEmpty(seedItem.cardNum)
														&& !TextUtils.isEmpty(seedItem.bankName)
														&& !TextUtils.isEmpty(seedItem.obfuscatedId)
														&& !TextUtils.isEmpty(seedItem.paymentMedium)) {
												
													cardInfjson.put("accountNo",
															PayParams.accountNo);
													cardInfjson.put("usrsysid",
															PayParams.usrsysid);
													cardInfjson.put("mobile",
															PayParams.mobile);
													if (!selectionChanged) {
														// The stored list gets the seed through
														// PayUtils.encryptData, while with selectionChanged
														// the plain seed from above stays in cardInfoJson.
														cardInfjson.put("seed", PayUtils.encryptData(seedItem.seed));														
													}
													
													cardInfjson.put("savedTime",
															String.valueOf(System.currentTimeMillis()));
													
													cardInfoJson = cardInfjson.toString();
													if (!selectionChanged) {
														//防止重复保存
														if (!oldCardInfo.contains(seedItem.obfuscatedId)) {
															jsonArray.put(cardInfjson);
															rootJson.put("bindCardList", jsonArray);
															CardStore.saveBindCardList(VerifySmsCodeActivity.this, rootJson.toString());
														}																										
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
									// couponKind "1" builds a DefaultPayInfo with the full card
									// number, adds the seed item to seedItemsAll, makes it the
									// default and goes to the pay page; other kinds continue
									// through saveCardInfoAndNext.
									if (BasicActivity.couponKind.equals("1")) {
										DefaultPayInfo newCardPayInfo = new DefaultPayInfo();
										newCardPayInfo.usrsysid = AccountManager.getUsrsysid();
										newCardPayInfo.accountNo = AccountManager.getAccountNo();
										newCardPayInfo.mobile = PayParams.mobile;
										newCardPayInfo.bankName = seedItem.bankName;
										newCardPayInfo.cardNum = seedItem.cardNum;
										newCardPayInfo.cardType = seedItem.cardType;
										newCardPayInfo.seed = seedItem.seed;
										newCardPayInfo.bankCode = seedItem.bankCode;
										newCardPayInfo.obfuscatedId = seedItem.obfuscatedId;
										newCardPayInfo.paymentMedium = seedItem.paymentMedium;
										BasicActivity.seedItemsAll.add(seedItem);
										BasicActivity.defaultPayInfo = newCardPayInfo;
										
										Toast.makeText(VerifySmsCodeActivity.this, "绑卡成功", Toast.LENGTH_LONG).show();

										PayNavigator.toPayPage(VerifySmsCodeActivity.this, defaultPayInfo != null ? defaultPayInfo : newCardPayInfo, null);
									} else {
										saveCardInfoAndNext();// 下一步操作
									}
								} else {
									DialogUtil.showToast(context, getResources()
													.getString(R.string.empty_response));
								}
							}
						} else if (!TextUtils.isEmpty(res.respCode)
								&& !"9999".equals(res.respCode.trim())) {
							if (!TextUtils.isEmpty(res.respMsg)) {
								DialogUtil.showToast(context, res.respMsg);
							}
							VerifySmsCodeActivity.this.finish();
						} else if (!TextUtils.isEmpty(res.respMsg)) {
							getCodeButton.resetTime(VerifySmsCodeActivity.this,
									-1, codeInput, null);
							DialogUtil.showToast(context, res.respMsg);
						}
					}

					@Override
					public void onError(final Context context, String errno,
							String err, BaseResponse data) {
						// Both error and timeout reset the countdown and show a message, leaving
						// the screen open for another try.
						getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
						DialogUtil.showToast(context, err);
					}

					@Override
					public void onTimeout(Context context) {
						getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
						DialogUtil.showToast(context, context
								.getResources().getString(R.string.connect_timeout));
					}
				});
	}
	
	/**
	 * 验证通过后的绑卡请求
	 */
	void bindCard(String licenseCode) {
		BindCardAction.Request2 request = new BindCardAction.Request2();
		request.licenseCode = licenseCode;
		request.msgType = "71000682";
		request.usrsysid = PayParams.usrsysid;
		request.couponKind = couponKind;
		request.accountNo = PayParams.accountNo;
		request.merchantId = WelcomeActivity.merchantId;
		if (!PayUtils.isEmpty(WelcomeActivity.specifiedAddtionMode)) {
			if (WelcomeActivity.specifiedAddtionMode.equals("NAN")) {
				if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
					request.keyData = WelcomeActivity.specifiedPaymentMedium;
				}
			} else {
				request.keyData = WelcomeActivity.specifiedAddtionMode;
			}
		}
		
		NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW,
				BindCardAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse respObj) {
						BindCardAction.Response res = (BindCardAction.Response) respObj;
						if (res.respCode.equals("0000")) {
							// 绑卡成功
							if (isActive) {
								Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
								intent.putExtra("errCode", "0000");
								intent.putExtra("errInfo", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
								sendBroadcast(intent);
								WelcomeActivity.broadcastResult("0000", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
							} else {
								SeedItemInfo seedItem = res.seedItem;
								if (seedItem != null) {
									// Outside couponKind "2" and "5" the expiry check and the
									// local list update follow the same rules as
									// requestBindCardAction.
									if (!couponKind.equals("2") && !couponKind.equals("5")) {
										if (couponKind.equals("1") && isExpDateChanged(seedItem.expDate)) {
											VerifySmsCodeActivity.this.seedItem = seedItem;
											PayUtils.showOneButtonDialog(VerifySmsCodeActivity.this,
													getResources().getString(R.string.ppplugin_inputpwddialog_update_seed_prompt),
													getResources().getString(R.string.confirm),
													Gravity.CENTER, 10, true, new HandleDialogData() {
														@Override
														public void handle() {
															Intent i = new Intent(VerifySmsCodeActivity.this, ActivityInputPayPassword.class);
															i.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
															startActivityForResult(i, 10);
														}
											});
											return;
										}
										
										// 将绑定的卡保存在本地
										String oldCardInfo = CardStore.getBindCardList(getApplicationContext());
										// Appends to the stored list only when one with
										// "bindCardList" exists; with selectionChanged the JSON is
										// built but the list is not touched.
										if (selectionChanged ||
												!TextUtils.isEmpty(oldCardInfo) && oldCardInfo.contains("bindCardList")) {
											try {
												JSONArray jsonArray;
												JSONObject rootJson;
												if (!selectionChanged) {
													rootJson = new JSONObject(oldCardInfo);
													jsonArray = rootJson.getJSONArray("bindCardList");
												} else {
													jsonArray = null;
													rootJson = null;
												}
												JSONObject cardInfjson = new JSONObject();
												new JSONObject();
												cardInfjson.put("cardType", seedItem.cardType);
												boundCardNum = seedItem.cardNum;
												cardInfjson.put("cardNum", PayUtils.getLastFourDigits(seedItem.cardNum));
												cardInfjson.put("bankCode", seedItem.bankCode);
												cardInfjson.put("bankName", seedItem.bankName);
												cardInfjson.put("expDate", seedItem.expDate);
												cardInfjson.put("seed", seedItem.seed);
												cardInfjson.put("obfuscatedId", seedItem.obfuscatedId);
												cardInfjson.put("paymentMedium", seedItem.paymentMedium);
												cardInfjson.put("display", seedItem.display);
												if (couponKind.equals("2") || couponKind.equals("5")) {
													cardInfjson.put("payChannel", seedItem.payChannel);
													cardInfjson.put("requiredFactor", seedItem.requiredFactor);
												}
												// Missing any of the nine values leaves cardInfoJson
												// unchanged and the stored list untouched.
												if (!TextUtils.isEmpty(PayParams.accountNo)
														&& !TextUtils.isEmpty(PayParams.usrsysid)
														&& !TextUtils.isEmpty(seedItem.expDate)
														&& !TextUtils.isEmpty(seedItem.seed)
														&& !TextUtils.isEmpty(seedItem.cardType)
														&& !TextUtils.isEmpty(seedItem.cardNum)
														&& !TextUtils.isEmpty(seedItem.bankName)
														&& !TextUtils.isEmpty(seedItem.obfuscatedId)
														&& !TextUtils.isEmpty(seedItem.paymentMedium)) {
													cardInfjson.put("accountNo", PayParams.accountNo);
													cardInfjson.put("usrsysid", PayParams.usrsysid);
													cardInfjson.put("mobile", PayParams.mobile);
													if (!selectionChanged) {
														cardInfjson.put("seed", PayUtils.encryptData(seedItem.seed));
													}
													cardInfjson.put("savedTime", String.valueOf(System.currentTimeMillis()));
													cardInfoJson = cardInfjson.toString();
													//防止重复保存
													if (!selectionChanged && !oldCardInfo.contains(seedItem.obfuscatedId)) {
														jsonArray.put(cardInfjson);
														rootJson.put("bindCardList", jsonArray);
														CardStore.saveBindCardList(VerifySmsCodeActivity.this, rootJson.toString());
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} else {
										// couponKind "2" and "5" keep the card JSON only in
										// memory, with the plain seed and the payment channel
										// fields; a JSON error is ignored and leaves cardInfoJson
										// as it was.
										try {
											JSONObject cardInfjson = new JSONObject();
											new JSONObject();
											cardInfjson.put("cardType", seedItem.cardType);
											boundCardNum = seedItem.cardNum;
											cardInfjson.put("cardNum", PayUtils.getLastFourDigits(seedItem.cardNum));
											cardInfjson.put("bankCode", seedItem.bankCode);
											cardInfjson.put("bankName", seedItem.bankName);
											cardInfjson.put("seed", seedItem.seed);
											cardInfjson.put("obfuscatedId", seedItem.obfuscatedId);
											cardInfjson.put("paymentMedium", seedItem.paymentMedium);
											cardInfjson.put("payChannel", seedItem.payChannel);
											cardInfjson.put("requiredFactor", seedItem.requiredFactor);
											cardInfjson.put("display", seedItem.display);
											cardInfjson.put("accountNo", PayParams.accountNo);
											cardInfjson.put("usrsysid", PayParams.usrsysid);
											cardInfjson.put("mobile", PayParams.mobile);
											cardInfjson.put("savedTime", String.valueOf(System.currentTimeMillis()));
											cardInfoJson = cardInfjson.toString();
										} catch (JSONException e) {
										}
									}
									// couponKind "1" opens the password dialog with the new card's
									// details, including paymentMedium and bankCode; other kinds
									// go through saveCardInfoAndNext.
									if (couponKind.equals("1")) {
										Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
										intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
										intent.putExtra("cardNum", seedItem.cardNum);
										intent.putExtra("bankName", seedItem.bankName);
										intent.putExtra("cardType", seedItem.cardType);
										intent.putExtra("paymentMedium", seedItem.paymentMedium);
										intent.putExtra("bankCode", seedItem.bankCode);
										startActivity(intent);
									} else {
										saveCardInfoAndNext();
									}
								} else {
									// A success code without a seed item shows the empty-response
									// message and stays on this screen.
									DialogUtil.showToast(context, getResources().getString(R.string.empty_response));
								}
							}
						} else if (!TextUtils.isEmpty(res.respCode)
								&& !"9999".equals(res.respCode.trim())) {
							if (!TextUtils.isEmpty(res.respMsg)) {
								DialogUtil.showToast(context, res.respMsg);
							}
							VerifySmsCodeActivity.this.finish();
						} else if (!TextUtils.isEmpty(res.respMsg)) {
							getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
							DialogUtil.showToast(context, res.respMsg);
						}
					}

					@Override
					public void onError(final Context context, String errno,
							String err, BaseResponse data) {
						getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
						DialogUtil.showToast(context, err);
					}

					@Override
					public void onTimeout(Context context) {
						getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
				});
	}
	
	/**
	 * 打开输入支付密码对话框
	 */
	void startInputPwd() {
		Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
		intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
		intent.putExtra("cardNum", seedItem.cardNum);
		intent.putExtra("bankName", seedItem.bankName);
		intent.putExtra("cardType", seedItem.cardType);
		startActivity(intent);
	}
	
	/**
	 * 注册验证令牌
	 */
	void requestRegisterVerifyToken() {
		RegisterVerifyTokenAction.Request2 request = new RegisterVerifyTokenAction.Request2();
		request.msgType = "71000684";
		request.usrsysid = PayParams.usrsysid;
		request.mobile = mobile;
		request.deviceFingerprint = PayUtils.getDeviceFingerprint(VerifySmsCodeActivity.this);
		request.merchantId = merchantId;
		request.merchantUserId = merchantUserId;
		request.deviceInfo = PayUtils.getDeviceInfoJson(VerifySmsCodeActivity.this);
		request.couponKind = couponKind;
		if (!PayUtils.isEmpty(WelcomeActivity.merOrderId)) {
			request.merOrderId = WelcomeActivity.merOrderId;
		}
		// Order amount, sign and the optional extras are sent only for couponKind "2" and "5".
		if (couponKind.equals("2") || couponKind.equals("5")) {
			request.amount = WelcomeActivity.amount;
			request.sign = WelcomeActivity.sign;
			if (!PayUtils.isEmpty(WelcomeActivity.extraParams)) {
				request.extraParams = WelcomeActivity.extraParams;
			}
			if (!PayUtils.isEmpty(WelcomeActivity.orderExtra)) {
				request.orderExtra = WelcomeActivity.orderExtra;
			}
		}
		if (!PayUtils.isEmpty(WelcomeActivity.notifyUrl)) {
			request.notifyUrl = WelcomeActivity.notifyUrl;
		}
		if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
			request.cachedKeyData = WelcomeActivity.specifiedPaymentMedium;
		}
		request.sessionId = PayUtils.sessionId;
		request.licenseCode = licenseCode;
		request.keyId = keyId;
		request.payPassword = debitCardPassword;
		request.cardPassword = debitCardPassword;
		
		NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW,
				RegisterVerifyTokenAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse respObj) {
						RegisterVerifyTokenAction.Response res = (RegisterVerifyTokenAction.Response) respObj;
						if (res.respCode.equals("0000")) {
							if (isActive) {
								Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
								intent.putExtra("errCode", "0000");
								intent.putExtra("errInfo", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
								sendBroadcast(intent);
								WelcomeActivity.broadcastResult("0000", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
							} else {
								// Clears stored user data before saving the account, tokens and
								// cards returned by this response.
								PayUtils.clearUserData(getApplicationContext());
								if (res.loginInfo != null) {
									BasicActivity.loginInfo = res.loginInfo;
								}
								ArrayList<SeedItemInfo> seedItems = res.seedItems;
								// Both userInfo and seedItems are required; if either is missing
								// only the empty-response message is shown.
								if (res.userInfo != null && seedItems != null) {
									// The default card is picked from the returned seed items by
									// PayUtils.findDefaultCard before the account is saved.
									res.userInfo.defaultCardInfo = PayUtils.findDefaultCard(seedItems);
									AccountManager.saveAccount(res.userInfo, res.userInfo.userId);
									PayUtils.cacheUserInfo(res.userInfo);
									if (!TextUtils.isEmpty(res.userToken)) {
										BasicActivity.userToken = res.userToken;
										CardStore.saveUserToken(context, BasicActivity.userToken);
									}
									if (!TextUtils.isEmpty(res.userKey)) {
										BasicActivity.userKey = res.userKey;
										CardStore.saveUserKey(context, BasicActivity.userKey);
									}
									PayUtils.saveBindCards(VerifySmsCodeActivity.this, res.userInfo, seedItems, res.defaultCard);
									PayUtils.saveConfig(VerifySmsCodeActivity.this, res.config);
									// Outside couponKind "2" and "5", the password dialog opens
									// unless payStatus is "0000" and PayUtils.hasPayToken(res) is
									// true; in that case DisplayViewPayActivity gets the pay token
									// details and this screen finishes.
									if (!couponKind.equals("2") && !couponKind.equals("5")) {
										String payStatus = res.payStatus;
										if (TextUtils.isEmpty(payStatus) || !payStatus.equals("0000") || !PayUtils.hasPayToken(res)) {
											Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
											intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
											intent.putExtra("cardNum", res.userInfo.defaultCardNum);
											intent.putExtra("mobile", res.userInfo.mobile);
											// Copies bank name and card type from the first seed
											// item whose cardNum equals the default card number;
											// with no match the extras are left out. The return
											// keeps this screen open.
											for (int i = 0; i < seedItems.size(); i++) {
												if (seedItems.get(i).cardNum.equals(res.userInfo.defaultCardNum)) {
													intent.putExtra("bankName", seedItems.get(i).bankName);
													intent.putExtra("cardType", seedItems.get(i).cardType);
													break;
												}
											}
											startActivity(intent);
											return;
										}
										Intent intent = new Intent(VerifySmsCodeActivity.this, DisplayViewPayActivity.class);
										intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
										intent.putExtra("isUseParamCode", true);
										intent.putExtra("cardNum", res.userInfo.defaultCardNum);
										intent.putExtra("paySn", res.paySn);
										intent.putExtra("payToken", res.payToken);
										intent.putExtra("payTokenEndDate", res.payTokenEndDate);
										intent.putExtra("payTokenInvalidTime", res.payTokenInvalidTime);
										intent.putExtra("payOrderId", res.payOrderId);
										startActivity(intent);
										VerifySmsCodeActivity.this.finish();
									} else {
										// For couponKind "2" and "5", the filtered seed items and
										// the selected pay info come from this response before the
										// result is shown.
										BasicActivity.seedItemsFiltered = seedItems;
										BasicActivity.selectedPayInfo = PayUtils.getDefaultPayInfo(VerifySmsCodeActivity.this, res.userInfo, seedItems, res.defaultCard);
										if (!PayUtils.isEmpty(res.payStatus) && "0000".equals(res.payStatus)) {
											// A scan-code payment sends its result through
											// PayResultHolder and restarts AddCardActivity with
											// isFinishCurPage and CLEAR_TOP; a RemoteException
											// only prints the trace and leaves this screen open.
											if (ScanCodePayActivity.fromScanCode) {
												Bundle bundle = new Bundle();
												bundle.putString("errCode", "0000");
												bundle.putString("errInfo", getResources().getString(R.string.param_success));
												try {
													PayResultHolder.sendResult(bundle);
													Intent intent = new Intent(VerifySmsCodeActivity.this, AddCardActivity.class);
													intent.putExtra("isFinishCurPage", true);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													VerifySmsCodeActivity.this.finish();
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else if (!PayUtils.isEmpty(res.payableAmount) && !PayUtils.isEmpty(res.paidAmount)
													&& !PayUtils.isEmpty(res.discountAmount)) {
												String title = getResources().getString(R.string.quick_pay_success);
												// The message joins fixed escaped text with the
												// discount, payable and paid amounts, each formatted
												// by PayUtils.formatAmount with 1; it is used only
												// when all three amounts are non-empty.
												String message = "\u60a8\u4eab\u53d7\u4e86" + PayUtils.formatAmount(res.discountAmount, 1)
														+ "\u5143\u7acb\u51cf\u4f18\u60e0\uff0c\n\u5e94\u4ed8" + PayUtils.formatAmount(res.payableAmount, 1)
														+ "\u5143\uff0c\u5b9e\u4ed8" + PayUtils.formatAmount(res.paidAmount, 1) + "\u5143";
												showPayResultDialog(title, message);
											} else {
												// Without the three amounts, only the generic
												// success dialog is shown.
												showSuccessDialog();
											}
										} else {
											// A payStatus other than "0000" hands the order to
											// DialogQuickPayActivity with CLEAR_TOP so the payment
											// can go on there.
											Intent intent = new Intent(VerifySmsCodeActivity.this, DialogQuickPayActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("amount", WelcomeActivity.amount);
											bundle.putString("merchantId", merchantId);
											bundle.putString("merOrderId", WelcomeActivity.merOrderId);
											bundle.putString("merchantUserId", merchantUserId);
											bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
											bundle.putString("sign", WelcomeActivity.sign);
											intent.putExtra("extra_args", bundle);
											intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											VerifySmsCodeActivity.this.finish();
										}
									}
								} else {
									DialogUtil.showToast(context, context.getResources().getString(R.string.empty_response));
								}
							}
						} else if (!TextUtils.isEmpty(res.respMsg)) {
							DialogUtil.showToast(context, res.respMsg);
						}
					}

					@Override
					public void onError(final Context context, String errno,
							String err, BaseResponse data) {
						DialogUtil.showToast(context, err);
					}

					@Override
					public void onTimeout(Context context) {
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
				});
	}
	
	/**
	 * The static dialog is reused while it exists and is rebuilt only after notifyPaySuccess, a
	 * cancel or onDestroy sets it to null. Each call registers a new cancel listener bound to this
	 * activity.
	 */
	public final void showSuccessDialog() {
		if (successDialog == null) {
			successDialog = new Dialog(this, R.style.POSPassportDialog);
			successDialog.setContentView(R.layout.dialog_seem_toast);
		}
		// Cancelling by back or an outside touch runs the listener below, which performs the same
		// steps as notifyPaySuccess.
		successDialog.setCanceledOnTouchOutside(true);
		successDialog.setCancelable(true);
		successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (successDialog != null && successDialog.isShowing()) {
					successDialog.dismiss();
				}
				successDialog = null;

				Bundle bundle = new Bundle();
				bundle.putString(resultStatusKey, "success");
				bundle.putString(resultInfoKey, getResources().getString(R.string.param_success));
				Intent serviceIntent = new Intent(VerifySmsCodeActivity.this,
						QuickPayService.class);
				serviceIntent.putExtra("pay_result",
						bundle);
				startService(serviceIntent);
				AppManager.getInstance().exitApp();
			}
		});
		// The content text is set on every call, so a reused dialog shows the same success text
		// again.
		TextView content = (TextView) successDialog
				.findViewById(R.id.toast_dialog_content_textview);
		content.setText(getResources().getString(R.string.quick_pay_success));
		successDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Because the dialog field is static, destroying any instance dismisses and clears a
		// dialog even when another instance showed it.
		super.onDestroy();
		if (successDialog != null) {
			successDialog.dismiss();
			successDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10 matches the startActivityForResult calls in the expiry-changed dialogs;
		// if the password screen returns no data, nothing happens and this screen stays as it was.
		if (requestCode == 10 && data != null) {
			keyData = data.getStringExtra("keyData");
			// This local keyId shadows the field, so the key id from the password screen is used
			// here and the intent's one is ignored.
			String keyId = data.getStringExtra("keyId");
			final Boolean isKeyDataFromServer = true;

			final GetBindBankCardListAction.Request2 request = new GetBindBankCardListAction.Request2();
			request.msgType = "71000683";
			request.couponKind = BasicActivity.couponKind;
			request.keyId = keyId;
			request.accountNo = PayParams.accountNo;

			// Amount and merchant are sent only for couponKind "2" and "5", the same split used
			// elsewhere in this class.
			if (BasicActivity.couponKind.equals("2")
					|| BasicActivity.couponKind.equals("5")) {
				request.amount = WelcomeActivity.amount;
				request.merchantId = WelcomeActivity.merchantId;
			}

			if (isKeyDataFromServer) {
				request.keyData = keyData;
				request.dataSource = "1";
			} else {
				if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
					request.cachedKeyData = WelcomeActivity.specifiedPaymentMedium;
				}
			}

			NetManager.sendRequest(VerifySmsCodeActivity.this, request,
					NetManager.TIMEOUT.SLOW,
					GetBindBankCardListAction.Response.class,
					new DefaultNetCallback() {
						@Override
						public void onSuccess(Context context, BaseResponse res) {
							GetBindBankCardListAction.Response signInRes = (GetBindBankCardListAction.Response) res;
							if (!TextUtils.isEmpty(signInRes.respCode)
									&& signInRes.respCode.equals("0000")) {
								ArrayList<SeedItemInfo> seedItems = signInRes.seedItems;
								// The list is saved only when it is non-empty, the user has not
								// picked a card by hand, and the first item has a seed.
								if (seedItems != null && seedItems.size() > 0) {
									BindCardListInfo bindCardListInfo = new BindCardListInfo();
									bindCardListInfo.accountNo = PayParams.accountNo;
									bindCardListInfo.userSysId = PayParams.usrsysid;
									bindCardListInfo.loginName = PayParams.loginName;
									bindCardListInfo.mobile = PayParams.mobile;

									if (isKeyDataFromServer) {
										if (!selectionChanged) {
											// 若用户未动手选择支付卡
											if (!TextUtils
													.isEmpty(seedItems.get(0).seed)) {
												PayUtils.saveBindCards(VerifySmsCodeActivity.this, bindCardListInfo, seedItems, signInRes.defaultCard);												
											}
										}
									} else {
										BasicActivity.seedItemsAll = seedItems;
									}
								}
							} else {
								DialogUtil.showToast(context, signInRes.respMsg);
							}

							// Navigation runs whether or not the list call worked: the error and
							// timeout callbacks below repeat it, so the flow always moves on.
							// couponKind "1" goes to the pay page with defaultPayInfo; other kinds
							// call startInputPwd.
							if (BasicActivity.couponKind.equals("1")) {
								PayNavigator.toPayPage(VerifySmsCodeActivity.this, defaultPayInfo, null);
							} else {
								startInputPwd();
							}
						}

						@Override
						public void onError(Context context, String errno,
								String errstr, BaseResponse data) {
							DialogUtil.showToast(context, errstr);

							if (BasicActivity.couponKind.equals("1")) {
								PayNavigator.toPayPage(VerifySmsCodeActivity.this, defaultPayInfo, null);
							} else {
								startInputPwd();
							}
						}

						@Override
						public void onTimeout(Context context) {
							DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));

							if (BasicActivity.couponKind.equals("1")) {
								PayNavigator.toPayPage(VerifySmsCodeActivity.this, defaultPayInfo, null);
							} else {
								startInputPwd();
							}
						}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Three controls share this handler: return closes the screen, resend asks for a new code,
		// and next submits the code.
		int id = v.getId();
		if (id == R.id.uptl_return) {
			finish();
		} else if(id == R.id.ppplugin_get_verifycode_again_btn){
			// Resend uses the same path split as onCreate: identity code for "forgetPwd",
			// card-verify code otherwise.
			if(PayUtils.isNetworkAvailable(VerifySmsCodeActivity.this, true)){
				if (pageFrom.equals("forgetPwd")) {
					requestIdVerifySmsCode();
				} else {
					requestCardSmsCode();
				}
			}
			
		} else if(id == R.id.ppplugin_input_verifycode_btn_next){
			// Removes the separator spaces the text watcher inserted, so e.g. a code shown as
			// three digits, a space and three digits is sent as six digits.
			authCode = codeInput.getText().toString().trim().replace(" ", "");		
			if(TextUtils.isEmpty(authCode)){
				DialogUtil.showToast(VerifySmsCodeActivity.this, getResources().getString(R.string.ppplugin_verifycode_empty_prompt));
				return;
			}
			// PayUtils.checkSmsCodeLength gets the expected length 6; a false result stops here.
			if(!PayUtils.checkSmsCodeLength(VerifySmsCodeActivity.this, authCode, 6)) return;
			
			if (pageFrom.equals("forgetPwd")) {
				
				// The password-reset path first verifies the card details together with the typed
				// code on the server.
				CardVerifyAuthAction.Request2 request = new CardVerifyAuthAction.Request2();
				request.msgType="71000086"; 
				request.usrsysid = PayParams.usrsysid;
				
				if (TextUtils.isEmpty(request.usrsysid)) {
					request.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
				}
				
				if (pageFrom.equals("forgetPwd")) {
					request.bizType = "02";
				} else {
					request.bizType = "01";
				}
				request.cardType = (cardType.equals("1") || cardType.equals("c")) ? "1" : "0";
				request.cardNum = cardNum;
				request.certType = "01";
				request.userName= userName;
				request.cardPassword = debitCardPassword;
				request.cvn2 = creditCardCvn2;
				request.expire = cardExpire;
				request.mobile = cardPhoneNum;
				request.authCode = authCode;
				request.couponKind = couponKind;
				request.keyId = keyId;
				
				if(TextUtils.isEmpty(certNo)){
					certNo = PayParams.certNo;
				}
				request.certNo = certNo;
				
				NetManager.sendRequest(VerifySmsCodeActivity.this, request,
						NetManager.TIMEOUT.VERY_SLOW,
						CardVerifyAuthAction.Response.class, new DefaultNetCallback() {
							@Override
							public void onSuccess(Context context, BaseResponse respObj) {
								CardVerifyAuthAction.Response res = (CardVerifyAuthAction.Response) respObj;
								// On "0000" the returned licenseCode replaces the field, so the
								// calls below and SetPasswordActivity use the value from this
								// response.
								if(res.respCode.equals("0000")){
									licenseCode = res.licenseCode;
									String authInfo = res.authInfo;
									
									if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {									
										bindCard(licenseCode);	
										return;
									}
									
									// statusCode "0005" goes to registration; any other status
									// needs both licenseCode and authInfo, otherwise the
									// empty-response message is shown and nothing opens.
									if("0005".equals(statusCode)){
										requestRegisterVerifyToken();
										return;
										
									} else if(PayUtils.isEmpty(licenseCode) || PayUtils.isEmpty(authInfo)) {
										DialogUtil.showToast(context, getResources().getString(R.string.empty_response));
										return;
									}
									
									// SetPasswordActivity gets every card and user detail plus the
									// verified code and license, so it can finish the reset
									// without asking again.
									Intent setPasswordIntent = new Intent(
											VerifySmsCodeActivity.this, SetPasswordActivity.class);
									setPasswordIntent.putExtra("mobile", mobile);
									setPasswordIntent.putExtra("merchantId", merchantId);
									setPasswordIntent.putExtra("merchantUserId", merchantUserId);
									setPasswordIntent.putExtra("cardPhoneNum", cardPhoneNum);
									setPasswordIntent.putExtra("cardType", cardType);
									setPasswordIntent.putExtra("cardNum", cardNum);
									setPasswordIntent.putExtra("bankName", bankName);
									setPasswordIntent.putExtra("bankCode", bankCode);
									setPasswordIntent.putExtra("userName", userName);
									setPasswordIntent.putExtra("creditCardCvn2", creditCardCvn2);
									setPasswordIntent.putExtra("debitCardPassword", debitCardPassword);
									setPasswordIntent.putExtra("authCode", authCode);
									setPasswordIntent.putExtra("cardExpire", cardExpire);
									setPasswordIntent.putExtra("certNo", certNo);
									setPasswordIntent.putExtra("pageFrom", pageFrom);
									setPasswordIntent.putExtra("licenseCode", licenseCode);
									startActivity(setPasswordIntent);
									
									
								} else if(!TextUtils.isEmpty(res.respMsg)){
									// Failures with a message reset the countdown so the user can
									// ask for a new code; a failure without a message changes
									// nothing.
									getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
									DialogUtil.showToast(context, res.respMsg);
								}
							}

							@Override
							public void onError(final Context context, String errno,
									String err, BaseResponse data) {
								if(!TextUtils.isEmpty(err)){
									getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
									DialogUtil.showToast(context, err);
								}
							}

							@Override
							public void onTimeout(Context context) {
								getCodeButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
								DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
							}
				});
			}else {
				// In the bind path, the four status codes first open SetPasswordActivity with all
				// values, including those from the code response, so it can continue the bind; any
				// other status sends the bind request directly.
				if("0002".equals(statusCode) || "0004".equals(statusCode)
						|| "0005".equals(statusCode) || "0007".equals(statusCode)){//设置密码
					
					Intent setPasswordIntent = new Intent(
							VerifySmsCodeActivity.this, SetPasswordActivity.class);
					setPasswordIntent.putExtra("mobile", mobile);
					setPasswordIntent.putExtra("merchantId", merchantId);
					setPasswordIntent.putExtra("merchantUserId", merchantUserId);
					setPasswordIntent.putExtra("cardPhoneNum", cardPhoneNum);
					setPasswordIntent.putExtra("cardType", cardType);
					setPasswordIntent.putExtra("cardNum", cardNum);
					setPasswordIntent.putExtra("bankName", bankName);
					setPasswordIntent.putExtra("bankCode", bankCode);
					setPasswordIntent.putExtra("userName", userName);
					setPasswordIntent.putExtra("creditCardCvn2", creditCardCvn2);
					setPasswordIntent.putExtra("debitCardPassword", debitCardPassword);
					setPasswordIntent.putExtra("authCode", authCode);
					setPasswordIntent.putExtra("cardExpire", cardExpire);
					setPasswordIntent.putExtra("certNo", certNo);
					setPasswordIntent.putExtra("pageFrom", pageFrom);
					setPasswordIntent.putExtra("licenseCode", licenseCode);
					setPasswordIntent.putExtra("statusCode", statusCode);
					setPasswordIntent.putExtra("key_cardBoundChannel", cardBoundChannel);
					setPasswordIntent.putExtra("expirationTime", expirationTime);
					setPasswordIntent.putExtra("retInfo", retInfo);
					setPasswordIntent.putExtra("cacheId", cacheId);
					setPasswordIntent.putExtra("signFlag", signFlag);
					startActivity(setPasswordIntent);
					
				}else{
					requestBindCardAction(licenseCode);
				}
				
			}
		}
	}
}
