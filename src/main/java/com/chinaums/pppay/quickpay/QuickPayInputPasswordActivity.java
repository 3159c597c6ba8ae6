/*
 * Screen where the user types a six-digit payment password on a security keypad to pay an order
 * passed in the extra_args bundle. Each typed or deleted digit shows or hides one of six dot views
 * through messageHandler. When the sixth digit arrives, requestRandomKey fetches a random key and
 * key version, encrypts the password with them and sends the pay request. On success the static
 * callback is notified, then the result is sent either through PayResultHolder for scan-code pay
 * or to QuickPayService, followed by a success dialog. Errors show toasts or dialogs.
 */
package com.chinaums.pppay.quickpay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.VerifySmsCodeActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.QuickPayAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;
import java.util.List;

public class QuickPayInputPasswordActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Lets code outside this screen learn that a payment succeeded.
	 */
	public interface PayResultCallback {
	      void onPaySuccess();
	  }
	/**
	 * Static, so it stays set across instances of this screen until replaced. It is invoked only
	 * when the pay response code is "0000".
	 */
	static PayResultCallback  callback;
	public static void setCallback(PayResultCallback call) {
		callback = call;
	}

	/**
	 * Keys for the result bundle sent when the success dialog is cancelled. They match the literal
	 * keys used on the non-scan success path.
	 */
	private String resultStatusKey = "resultStatus", resultInfoKey = "resultInfo";
	private SKEditText passwordEdit;
	private SecurityKeypad keypad;
	private String merchantId = "", merchantUserId = "", umsOrderId = "",notifyUrl = "";
	/**
	 * Both are set in the random-key success callback and stay null until a key arrives.
	 */
	protected String randomKey,encryptedPassword;
	/**
	 * This default is replaced in onCreate by the inherited selectedPayInfo.
	 */
	private DefaultPayInfo payInfo = new DefaultPayInfo();
	private String appendMemo = "",timeOut;
	private TextView forgetPwdView;
	/**
	 * Simple class name of the screen that opened this one, or an empty string. It decides where
	 * back leads and whether AddCardActivity is brought forward after scan-code pay.
	 */
	protected String pageFrom;
	/**
	 * Static and reused across instances. It is reset to null by the cancel listener in
	 * showSuccessDialog and in onDestroy.
	 */
	private static Dialog dialog;
	LinearLayout pageLayout;
	/**
	 * Called on destroy and when the user picks re-enter after a wrong-password error.
	 */
	final void clearPassword() {
		if (passwordEdit != null) {
			passwordEdit.clear();
		}
	}

	@Override
	public void onClick(View v) {	
		int id = v.getId();
		if (id == R.id.iv_back) {
			// Coming back from SMS verification reopens DialogQuickPayActivity, rebuilt from the
			// order values held in WelcomeActivity's static fields plus the signFlag extra.
			// FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing instance. This screen
			// finishes in every case.
			if (pageFrom.equals(VerifySmsCodeActivity.class.getSimpleName())) {
				Intent intent = new Intent(this,DialogQuickPayActivity.class);
				//传给快捷币付页面参数
				Bundle bundle = new Bundle();
				bundle.putString("amount", WelcomeActivity.amount);
				bundle.putString("merchantId", WelcomeActivity.merchantId);
				bundle.putString("merOrderId", WelcomeActivity.merOrderId);
				bundle.putString("merchantUserId", WelcomeActivity.merchantUserId);
				bundle.putString("notifyUrl",WelcomeActivity.notifyUrl);
				bundle.putString("sign", WelcomeActivity.sign);
				String flag=getIntent().hasExtra("signFlag")?getIntent().getStringExtra("signFlag"):"";
				intent.putExtra("signFlag", flag);
				intent.putExtra("extra_args", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		} else if (id == R.id.tv_paswd_forget) {
			// Forgot password opens AddCardActivity with pageFrom set to forgetPwd, and this
			// screen stays open underneath.
			Intent intent = new Intent(QuickPayInputPasswordActivity.this, AddCardActivity.class);
			intent.putExtra("pageFrom", "forgetPwd");
			startActivity(intent);
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pay_password);
		
		payInfo=selectedPayInfo;//支付方式
		
		pageFrom=getIntent().hasExtra("pageFrom")?getIntent().getStringExtra("pageFrom"):"";
		
		// The intent must carry an extra_args bundle because it is read without a null check.
		// notifyUrl defaults to an empty string, while the other values stay null when absent.
		Bundle bundle = getIntent().getBundleExtra("extra_args");
		umsOrderId = bundle.getString("umsOrderId");
		merchantId = bundle.getString("merchantId");
		merchantUserId = bundle.getString("merchantUserId");
		notifyUrl = bundle.getString("notifyUrl","");
		appendMemo=bundle.getString("appendMemo");
		timeOut=bundle.getString("timeOut");
		pageLayout=(LinearLayout) findViewById(R.id.all_page);
		
		//绑定姓名和手机号
		View payHeaderView = findViewById(R.id.layout_pay_header);
		TextView userNameTxt = (TextView) payHeaderView.findViewById(R.id.tv_user_name);
		TextView userPhoneTxt = (TextView) payHeaderView.findViewById(R.id.tv_user_tel);
		
		  String userName = PayParams.userName;	
		  String userTel = PayParams.mobile;			
	      if (!PayUtils.isEmpty(userName)){
	    	  // The first character is replaced with '*'. For example, a three-character name
	    	  // shows '*' followed by its last two characters.
	    	  userNameTxt.setText("*"+userName.substring(1, userName.length()));
	      }	      
	      if (!PayUtils.isEmpty(userTel)){
	    	  userPhoneTxt.setText(PayUtils.maskMobile(userTel));
	      }		
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		forgetPwdView=(TextView)findViewById(R.id.tv_paswd_forget);
		forgetPwdView.setOnClickListener(this);
		forgetPwdView.setVisibility(View.VISIBLE);//是否显示“忘记密码”

		passwordEdit = (SKEditText) findViewById(R.id.dialog_input_password);
		
		// Dot views for positions one to six. Index i is visible while the password holds at least
		// i+1 characters.
		List<TextView> pwdViews = new ArrayList<TextView>();
		pwdViews.add((TextView) findViewById(R.id.input_pwd1));
		pwdViews.add((TextView) findViewById(R.id.input_pwd2));
		pwdViews.add((TextView) findViewById(R.id.input_pwd3));
		pwdViews.add((TextView) findViewById(R.id.input_pwd4));
		pwdViews.add((TextView) findViewById(R.id.input_pwd5));
		pwdViews.add((TextView) findViewById(R.id.input_pwd6));
		
		keypad = new SecurityKeypad();
		// The keypad callbacks do nothing, and all progress is driven by the TextWatcher below.
		keypad.setKeypadListener(new KeypadListner() {

			@Override
			public void onCancle() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onDelete(int length) {

			}

			@Override
			public void onClick(int length) {

			}
		});
		// Binding ties keypad input to passwordEdit, which later produces the encrypted password
		// in requestRandomKey.
		keypad.bindEditText(passwordEdit);
		keypad.setActivity(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			// len is the length after the change and pre the length before it. They are carried
			// between the three callbacks of a single edit.
			int len = 0;
			int pre = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				len = s.length();
				// Empty text hides all six dots in one step, whatever the previous length was.
				if (len == 0) {
					for (int i = 0; i < 6; i++) {
						pwdViews.get(i).setVisibility(View.INVISIBLE);
					}
				} else {
					Message msg = new Message();
					// Growing from 2 to 3 characters shows index 2, and shrinking from 3 to 2
					// hides index 2. The change is posted to messageHandler rather than applied
					// directly.
					if (pre < len) {
						msg.what = 1;
						msg.obj = pwdViews.get(len - 1);
						messageHandler.sendMessage(msg);
					} else if (pre > len) {
						msg.what = 2;
						msg.obj = pwdViews.get(len);
						messageHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				pre = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The request starts only when this edit brought the length to six, for example
				// from 5 to 6. An edit that leaves the length at six, with pre also 6, sends
				// nothing.
				if (len == 6) {
					if (len != pre) {
						requestRandomKey();
					}
				}
			}
		});
					
		passwordEdit  .requestFocus();	
 	
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing and nulling the shared static dialog keeps it from outliving this screen, and
		// the next instance builds its own.
		super.onDestroy();
		clearPassword();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Built when the activity is created, so it runs on that thread's looper. Message what 1 shows
	 * the view in obj, and what 2 hides it.
	 */
	Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				View view = (View) msg.obj;
				view.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				View view = (View) msg.obj;
				view.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Runs two network calls in sequence. The pay request is built and sent only inside the
	 * success callback of the random-key request, because it needs the key and the password
	 * encrypted with it.
	 */
	public final void requestRandomKey() {
		//先获得一个randomKey，然后用来加密支付密码
		GetRandomKeyAction.Request2 randomKeyRequest = new GetRandomKeyAction.Request2();
		randomKeyRequest.msgType = "71000085";
		randomKeyRequest.channelCode=keypad.getChannelCode();
		
		NetManager.sendRequest(QuickPayInputPasswordActivity.this, randomKeyRequest, NetManager.TIMEOUT.SLOW,
				GetRandomKeyAction.Response.class, new DefaultNetCallback() {
					@Override
					public void onSuccess(Context context, final BaseResponse action) {
						final GetRandomKeyAction.Response getRandomKeyResponse = (GetRandomKeyAction.Response) action;
						randomKey = getRandomKeyResponse.randomKey;
						String pubKey = getRandomKeyResponse.keyVersion;
						// keyVersion from the response is passed as the key argument of
						// getEncryptPassword, together with randomKey.
						encryptedPassword = passwordEdit.getEncryptPassword(pubKey, randomKey);
						
						QuickPayAction.Request2 request = new QuickPayAction.Request2();
						request.msgType = "29903189";
						request.umsOrderId = umsOrderId;
						// An empty merchantId falls back to WelcomeActivity's static value and is
						// stored back into the field. It is then sent as sessionToken.
						if (PayUtils.isEmpty(merchantId)){
							merchantId=WelcomeActivity.merchantId;
						}
						request.sessionToken = merchantId;
						request.merchantUserId = merchantUserId;
						request.deviceId = PayParams.deviceId;
						request.notifyUrl = notifyUrl;
						//9-快捷币 8-银行卡
						if (payInfo.paymentMedium.equals("9")) {
							request.cardNum = PayParams.ppCardNo;
							request.payMode = "37";
						}else if (payInfo.paymentMedium.equals("8")) {
							request.bankCode = payInfo.bankCode;
							request.cardNum = payInfo.cardNum;
							request.payMode = "42";
						}
						else {
							request.bankCode = payInfo.bankCode;
							request.cardNum = payInfo.cardNum;
							request.payMode = "36";
						}
						request.ppCardNo = PayParams.ppCardNo;
						request.payPassword = encryptedPassword;
						request.randomKey = randomKey;
						request.payChannel = payInfo.payChannel;
						request.requiredFactor = payInfo.requiredFactor;
						request.appendMemo = appendMemo;
						request.timeOut = timeOut;
						NetManager.sendRequest(QuickPayInputPasswordActivity.this, request,
								NetManager.TIMEOUT.SLOW, QuickPayAction.Response.class, true,
								new DefaultNetCallback() {
									@Override
									public void onSuccess(final Context context, BaseResponse action) {
										final QuickPayAction.Response response = (QuickPayAction.Response) action;
										final Bundle bundle = new Bundle();// pay result information								
										//如果请求成功,返回的string为"0000"
										if (response.resultCode.equals("0000")) {
											if (callback != null){

												callback.onPaySuccess();
											}											
											// The page content is hidden before either success
											// path runs.
											pageLayout.setVisibility(View.GONE);
											//扫码支付完成之后不弹出成功页面
											if (ScanCodePayActivity.isScanCodePay){
												// Scan-code pay reports through PayResultNotifier
												// and skips the success dialog. The page finishes
												// even when sending throws a RemoteException.
												bundle.putString("errCode", "0000");
												bundle.putString("errInfo", getResources().getString(R.string.param_success));
												try{
													PayResultHolder.sendResult(bundle);
													//如果在忘记密码之后完成扫码支付，填写密码界面finish
													if (!PayUtils.isEmpty(pageFrom)&& (SetPasswordActivity.class.getSimpleName().equals(pageFrom)||VerifySmsCodeActivity.class.getSimpleName().equals(pageFrom))){
														// After a detour through set-password or SMS
														// verification, AddCardActivity is brought forward
														// with isFinishCurPage true. CLEAR_TOP removes the
														// screens above it.
														Intent intent = new Intent(QuickPayInputPasswordActivity.this,AddCardActivity.class);
														intent.putExtra("isFinishCurPage", true);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);												
													}
												finish();
												}catch (RemoteException e1) {
												e1.printStackTrace();
												finish();
												}
											}else {
												// The non-scan path reports "0000" to
												// QuickPayService now. When the dialog is cancelled,
												// it reports "success" again under the same keys.
												bundle.putString("resultStatus", "0000");
												bundle.putString("resultInfo", getResources().getString(R.string.param_success));
												Intent intent = new Intent(QuickPayInputPasswordActivity.this, QuickPayService.class);
												intent.putExtra("pay_result", bundle);
												startService(intent);	
																								
												showSuccessDialog();										
											}
											
										}
										else {
											//快捷支付失败，显示返回码
											DialogUtil.showToast(context, response.resultCode);
											
										}
									}

									@Override
									public void onError(Context context, String errCode, String errInfo, BaseResponse action) {
										// The response may be null. Its errCode is used when
										// present, and otherwise the errCode argument decides.
										final QuickPayAction.Response quickPayRes = (QuickPayAction.Response) action;
										if (quickPayRes != null && !PayUtils.isEmpty(quickPayRes.errCode)) {
											if ("99101".equals(quickPayRes.errCode.trim())) {//支付密码错误,提供重输退出
												// Re-enter clears the field so typing six digits
												// again restarts the request. Forget opens
												// AddCardActivity, just as the link does.
												PayUtils.showTwoButtonDialog(QuickPayInputPasswordActivity.this, errInfo, getResources().getString(R.string.re_input), getResources().getString(R.string.forget_pwd),
														getResources().getColor(R.color.bg_red), getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30, false, new HandleDialogData() {
															@Override
															public void handle() {
																clearPassword();
															}
														}, new HandleDialogData() {
															@Override
															public void handle() {
																Intent intent = new Intent(getApplicationContext(),
																		AddCardActivity.class);
																intent.putExtra("pageFrom", "forgetPwd");
																startActivity(intent);
															}
														});
											} else {
												DialogUtil.showToast(context, errCode + ";" + errInfo);
											}
										}else if(errCode!= null && errCode.trim().equals("8029")){
											// Reached only when the response carries no errCode.
											// The single button exits the whole app.
											PayUtils.showOneButtonDialog(QuickPayInputPasswordActivity.this, errInfo, getResources().getString(R.string.confirm), Gravity.CENTER, 0.0F, false, new HandleDialogData() {
												@Override
												public void handle() {
													AppManager.getInstance().exitApp();
												}
											});
										}
										else {
											DialogUtil.showToast(context, errCode + ";" + errInfo);
										}
									}
					
									@Override
									public void onTimeout(Context context) {
										DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
									}
								});
					}

					@Override
					public void onError(Context context, String errCode, String errInfo, BaseResponse action) {
						// A failed key request only shows the message, and the typed password
						// stays in the field.
						DialogUtil.showToast(context, errInfo);
					}

					@Override
					public void onTimeout(Context context) {
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
				});
	}	
	//显示快捷币支付成功的页面
	public final void showSuccessDialog() {
		// The dialog is static and built once. Later calls reuse it and only reset its flags,
		// cancel listener and text.
		if(dialog == null) {
			dialog = new Dialog(QuickPayInputPasswordActivity.this, R.style.POSPassportDialog);
			dialog.setContentView(R.layout.dialog_seem_toast);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Cancelling, by back or an outside touch, sends the success result to QuickPayService,
		// finishes this screen and exits the app.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				// Cleared so a later success builds a fresh dialog tied to the activity current at
				// that time.
				QuickPayInputPasswordActivity.dialog = null;
				//发送快捷币支付成功的resultStatus消息
				final Bundle bundle = new Bundle();
				bundle.putString(resultStatusKey, "success");
				bundle.putString(resultInfoKey, getResources().getString(R.string.param_success));
				Intent intent = new Intent(QuickPayInputPasswordActivity.this, QuickPayService.class);
				intent.putExtra("pay_result", bundle);
				startService(intent);
				finish();
				AppManager.getInstance().exitApp();

				
			}
		});
		
			TextView textView = (TextView)dialog.findViewById(R.id.toast_dialog_content_textview);
			textView.setText(getResources().getString(R.string.quick_pay_success));
			dialog.show();			
	}
}
