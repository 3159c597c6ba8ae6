/*
 * Collects a cardholder name and bank card number, checks them locally, asks the server whether
 * the card can be bound, and on success opens InputCardInfoActivity with the card details and this
 * page's flow values. onCreate reads the launching intent's extras into fields and derives
 * businessType and subBizType from signFlag, couponKind, pageFrom and payChannel; onClick later
 * sends those values in its requests. Two text watchers change the next button's state only while
 * the other input holds text. In the forgetPwd flow the entered number must match
 * PayParams.cardNum and a separate config request is sent instead of the verify request. Leaving
 * the first-bind or register flow asks for confirmation and then reports the give-up outward.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.task.LoadingTask;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.DynamicBindCardConfigAction;
import com.chinaums.pppay.net.action.VerifyCardAddAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.CardNumberTextWatcher;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

/**
 * Handles its own clicks for the return icon, the clear icon, the supported-cards link and the
 * next button, and adds itself to allActivities at the end of onCreate.
 */
public class AddCardActivity extends BasicActivity implements View.OnClickListener {

	private ImageView returnImg;// 返回
	private TextView titleTv;// 标题
	private TextView supportCardTv;
	private LinearLayout savedNameLayout;
	EditText savedNameEdit;
	ImageView clearImg;
	EditText cardNumInput;// 银行卡号
	Button nextButton;
	// 页面来源
	String pageFrom = "";
	/**
	 * Starts from PayParams.userName in onCreate and is replaced by the trimmed name field after a
	 * successful verify response.
	 */
	String userName;
	/**
	 * mobile, merchantId, merchantUserId and statusCode are only read from the intent and
	 * forwarded unchanged to InputCardInfoActivity.
	 */
	String mobile;
	String merchantId;
	String merchantUserId;
	String statusCode;
	String signFlag;// 补签约标识
	private String payChannel;
	/**
	 * Holds the launch extra at first; each click on next overwrites it with the entered number,
	 * spaces removed.
	 */
	private String cardNum;

	/**
	 * onCreate always replaces this default with "20", "07" or "06". It is sent as the verify
	 * request's businessType, as the config request's bankCodeRequest, and to SupportCardActivity.
	 */
	private String businessType = "06";
	/**
	 * onCreate sets it to "2" for the bind flows, "1" otherwise, or to payChannel in the re-sign
	 * case.
	 */
	private String subBizType = "";
	/**
	 * Only used when opening SupportCardActivity; both request paths use their own local card
	 * types.
	 */
	private String cardType = "2";
	String umsOrderId = "";
	String appendMemo = "";
	/**
	 * Timeout passed in by the intent that started this instance.
	 */
	String timeOut;

	/**
	 * 返回时提示
	 */
	private void showGiveUpDialog() {
		// Cancel leaves the page as it is. Confirm reports the give-up: for couponKind "2" or "5"
		// a pay_result bundle with resultStatus "cancel" goes to QuickPayService and the app
		// exits; otherwise errCode "1000" is broadcast on WelcomeActivity.RESULT_ACTION and also
		// passed to WelcomeActivity.broadcastResult.
		PayUtils.showTwoButtonDialog(this,
				getResources().getString(R.string.ppplugin_if_giveup_pay),
				getResources().getString(R.string.cancel),
				getResources().getString(R.string.confirm),
				getResources().getColor(R.color.bg_red),
				getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER,
				60, false, new HandleDialogData() {
					@Override
					public void handle() {
						// 取消
					}
				}, new HandleDialogData() {
					@Override
					public void handle() {
						// 确定
						// 支付过程中，取消支付的处理
						if (couponKind.equals("2") || couponKind.equals("5")) {
							Bundle bundle = new Bundle();
							bundle.putString("resultStatus", "cancel");
							bundle.putString("resultInfo", getResources()
									.getString(R.string.param_cancel));

							Intent intent = new Intent(
									getApplicationContext(),
									QuickPayService.class);
							intent.putExtra("pay_result", bundle);
							startService(intent);

							// Runs after startService, so the result intent has already been
							// handed to the system when the app exits.
							AppManager.getInstance().exitApp();
						} else {
							// 通知WelcomeActivity支付结果
							Intent resultIntent = new Intent(
									WelcomeActivity.RESULT_ACTION);
							resultIntent.putExtra("errCode", "1000");
							resultIntent.putExtra("errInfo", getResources()
									.getString(R.string.pos_pay_status_1000));
							sendBroadcast(resultIntent);

							WelcomeActivity.broadcastResult("1000",
									getResources().getString(
											R.string.pos_pay_status_1000));
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		// finish() does not return from onCreate, so the views below are still set up and the page
		// is still added to allActivities before it closes.
		if (getIntent().getBooleanExtra("isFinishCurPage", false)) {
			finish();
		}

		titleTv = (TextView) findViewById(R.id.uptl_title);
		titleTv.getPaint().setFakeBoldText(true);
		titleTv.setTextSize(16);
		titleTv.setText(R.string.ppplugin_add_cardnum_title);
		returnImg = (ImageView) findViewById(R.id.uptl_return);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);

		savedNameLayout = (LinearLayout) findViewById(R.id.ppplugin_addcard_savedname_layout);
		savedNameEdit = (EditText) findViewById(R.id.ppplugin_addcard_savedname_edit);
		clearImg = (ImageView) findViewById(R.id.ppplugin_input_card_clear_img);
		cardNumInput = (EditText) findViewById(R.id.ppplugin_add_cardnum_input);
		cardNumInput.addTextChangedListener(new CardNumberTextWatcher(
				cardNumInput));
		supportCardTv = (TextView) findViewById(R.id.ppplugin_add_card_supportcard_tv);
		supportCardTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nextButton = (Button) findViewById(R.id.ppplugin_add_cardnum_btn_next);
		nextButton
				.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_gray);

		clearImg.setOnClickListener(this);
		supportCardTv.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Starts gray and unclickable; only the two text watchers below make it clickable.
		nextButton.setClickable(false);

		savedNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Leaves the button untouched while the card number is empty. For example,
				// clearing the name when no card number is present keeps whatever state the button
				// already had.
				if (TextUtils.isEmpty(cardNumInput.getText().toString().trim()))
					return;

				if (s.toString().trim().length() == 0) {
					nextButton.setClickable(false);
					nextButton.setBackgroundColor(getResources().getColor(
							R.color.bg_gray_dfd9d9));
				} else {
					nextButton.setClickable(true);
					nextButton
							.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
				}
			}
		});

		cardNumInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the name watcher. The clear icon is also toggled only here, so while the
				// name is empty the icon keeps its previous visibility even if the card field is
				// emptied.
				if (TextUtils.isEmpty(savedNameEdit.getText().toString().trim()))
					return;

				if (s.toString().trim().length() == 0) {
					clearImg.setVisibility(View.GONE);
					nextButton.setClickable(false);
					nextButton.setBackgroundColor(getResources().getColor(
							R.color.bg_gray_dfd9d9));
				} else {
					clearImg.setVisibility(View.VISIBLE);
					nextButton.setClickable(true);
					nextButton
							.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
				}
			}
		});

		// Every optional extra falls back to an empty string, except pageFrom, which defaults to
		// "bindCard".
		mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra(
				"mobile") : "";
		merchantId = getIntent().hasExtra("merchantId") ? getIntent()
				.getStringExtra("merchantId") : "";
		merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent()
				.getStringExtra("merchantUserId") : "";
		pageFrom = getIntent().hasExtra("pageFrom") ? getIntent()
				.getStringExtra("pageFrom") : "bindCard";
		if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {
			cardNumInput.setHint(getResources().getString(
					R.string.ppplugin_addcard_card_hint));
		}
		statusCode = getIntent().hasExtra("statusCode") ? getIntent()
				.getStringExtra("statusCode") : "";
		signFlag = getIntent().hasExtra("signFlag") ? getIntent()
				.getStringExtra("signFlag") : "";
		payChannel = getIntent().hasExtra("payChannel") ? getIntent()
				.getStringExtra("payChannel") : "";
		cardNum = getIntent().hasExtra("cardNum") ? getIntent()
				.getStringExtra("cardNum") : "";
		// This setText fires the card watcher, but the name field is still empty here, so the
		// watcher returns early and the button stays disabled.
		if (!TextUtils.isEmpty(cardNum))
			cardNumInput.setText(cardNum);
		umsOrderId = getIntent().hasExtra("umsOrderId") ? getIntent()
				.getStringExtra("umsOrderId") : "";
		appendMemo = getIntent().hasExtra("appendMemo") ? getIntent()
				.getStringExtra("appendMemo") : "";
		timeOut = getIntent().hasExtra("timeOut") ? getIntent()
				.getStringExtra("timeOut") : "";

		// signFlag "1" always gives "20". Otherwise couponKind "2" or "5" gives "07", and any
		// other kind gives "06".
		if (signFlag.equals("1"))
			businessType = "20";
		else
			businessType = (couponKind.equals("2") || couponKind.equals("5")) ? "07"
					: "06";

		userName = PayParams.userName;
		if (!TextUtils.isEmpty(userName)) {
			savedNameLayout.setVisibility(View.VISIBLE);
			// Filling the name fires the name watcher. If a card number was prefilled above, the
			// button becomes clickable at this point. Because the field is disabled, the name on
			// this path can only come from PayParams.userName.
			savedNameEdit.setText(userName);
			savedNameEdit.setEnabled(false);
			cardNumInput.requestFocus();
		} else {
			savedNameEdit.setEnabled(true);
		}

		// The two bind flows use "2". Every other pageFrom uses "1", and forgetPwd also changes
		// the title and hides the supported-cards link.
		if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard"))
			subBizType = "2";
		else {
			subBizType = "1";

			if (pageFrom.equals("forgetPwd")) {
				titleTv.setText(R.string.ppplugin_forgetpwd_prompt);// 忘记密码
				supportCardTv.setVisibility(View.GONE);

				// When a card is on file, the hint shows its last four digits and bank name.
				// Otherwise the input hint is blanked.
				if (!TextUtils.isEmpty(PayParams.cardNum)) {
					findViewById(R.id.layout_forget_passord_hit).setVisibility(
							View.VISIBLE);
					TextView tv = (TextView) findViewById(R.id.tv_forget_passord_hit);
					tv.setVisibility(View.VISIBLE);
					tv.setText(getResources().getString(
							R.string.ppplugin_cardinfo_card_prompt_front)
							+ PayUtils.getLastFourDigits(PayParams.cardNum)
							+ "的"
							+ PayParams.bankName
							+ getResources().getString(
									R.string.ppplugin_cardinfo_card_prompt_after));
				} else {
					cardNumInput.setHint("");
				}

			}
		}
		// 补签约时
		if (((couponKind.equals("2") || couponKind.equals("5")) && signFlag
				.equals("1"))
				|| (couponKind.equals("1") && signFlag.equals("1"))) {
			// The re-sign case is signFlag "1" with couponKind "1", "2" or "5". It overrides the
			// subBizType chosen above with payChannel, even in forgetPwd.
			titleTv.setText("补签约");
			subBizType = payChannel;
		}
		// Reset here; only the supported-cards link reads this field.
		cardType = "2";

		new LoadingTask(this, null, 1000 * 40).show();
		// Registers this page after all setup is done.
		allActivities.add(this);
	}

	/**
	 * Consumes only the back key's down event. The bindFirstCard and registerOrRealName flows ask
	 * before leaving, and other flows go back directly. Any other key falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pageFrom.equals("bindFirstCard")
					|| "registerOrRealName".equals(pageFrom)) {
				showGiveUpDialog();
			} else {
				onBackPressed();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The return icon uses the same leave rule as the back key in onKeyDown.
		int viewId = v.getId();
		if (viewId == R.id.uptl_return) {
			if (pageFrom.equals("bindFirstCard")
					|| "registerOrRealName".equals(pageFrom)) {
				showGiveUpDialog();
			} else {
				onBackPressed();
			}

		} else if (viewId == R.id.ppplugin_add_cardnum_btn_next) {
			// Checks run in order: name, then card presence, then card length, then the
			// flow-specific checks. The first failure shows a toast and stops.
			if (TextUtils.isEmpty(savedNameEdit.getText().toString().trim())) {
				DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_cardname_empty_prompt));
				return;
			}

			cardNum = cardNumInput.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(cardNum)) {
				// 判空,给出提示
				DialogUtil.showToastRes(this,
						R.string.ppplugin_add_card_input_prompt);
				return;
			}

			// Counts digits after spaces are removed. For example, "6222 0000 1111 2222" gives 16
			// digits and passes, while 13 or 20 digits are rejected.
			if (cardNum.length() < 14 || cardNum.length() > 19) {
				// 判断长度,给出提示
				DialogUtil.showToastRes(this,
						R.string.ppplugin_add_card_input_wrong_prompt);
				return;
			}

			if (pageFrom.equals("forgetPwd")) {
				// With a card on file, only that exact number is accepted, and the prompt repeats
				// its last four digits and bank. With no card on file, any valid number goes
				// through.
				if (!TextUtils.isEmpty(PayParams.cardNum)
						&& !cardNum.equals(PayParams.cardNum)) {
					DialogUtil.showToast(this,
							getResources().getString(
									R.string.ppplugin_cardinfo_card_prompt_front)
									+ PayUtils.getLastFourDigits(PayParams.cardNum)
									+ "的"
									+ PayParams.bankName
									+ getResources()
											.getString(
													R.string.ppplugin_cardinfo_card_prompt_after));
					return;
				}

				final String mCardNum = cardNum;
				final String mCardType = PayParams.cardType;
				final String bankName = PayParams.bankName;
				final String bankCode = PayParams.bankCode;
				// An empty PayParams.cardType is treated as an unsupported card before any request
				// is sent.
				if (TextUtils.isEmpty(mCardType)) {
					DialogUtil.showToast(this,
							getResources()
									.getString(R.string.ppplugin_not_supportcard_prompt));
					return;
				}

				// 调用接口，获取银行卡信息
				String cardType = mCardType;
				// Normalizes the card type case-insensitively: "1" or "c" become "1", "0" or "d"
				// become "0", and any other value passes through as is. For example, "C" becomes
				// "1".
				if (cardType.equalsIgnoreCase("1")
						|| cardType.equalsIgnoreCase("c"))
					cardType = "1";
				if (cardType.equalsIgnoreCase("0")
						|| cardType.equalsIgnoreCase("d"))
					cardType = "0";
				final String mmCardType = cardType;

				// Sends the forgetPwd config request. The timeout and error overrides only
				// delegate to DefaultNetCallback.
				DynamicBindCardConfigAction.Request2 request = new DynamicBindCardConfigAction.Request2();
				request.cardNumber = bankCode;
				request.mobileNumber = mmCardType;
				request.bankCodeRequest = businessType;
				request.productCode = "1";
				NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
						DynamicBindCardConfigAction.Response.class,
						new DefaultNetCallback() {

							@Override
							public void onTimeout(Context context) {
								super.onTimeout(context);
							}

							@Override
							public void onError(Context context,
									String errorCode, String errorInfo,
									BaseResponse errorResponse) {
								super.onError(context, errorCode, errorInfo,
										errorResponse);
							}

							@Override
							public void onSuccess(Context context,
									BaseResponse rsp) {
								DynamicBindCardConfigAction.Response response = (DynamicBindCardConfigAction.Response) rsp;
								// On "0000", the response fields are copied into the bundle. The
								// saved card's number, type, bank name and code are passed on,
								// with an empty addCardHint.
								if (response.returnCode.equals("0000")) {
									Bundle bundle = new Bundle();
									bundle.putString("key_bankCode",
											response.bankCode);
									bundle.putString("key_certNo",
											response.bankName);
									bundle.putString("key_bankCardPin",
											response.cardType);
									bundle.putString("key_cvn2",
											response.supportedBanks);
									bundle.putString("key_cardExpire",
											response.configVersion);
									bundle.putString("key_cardPhone",
											response.configContent);

									String supportFlag = "1";
									String cardNumS = mCardNum;
									// Starts again from the raw PayParams type and is normalized
									// the same way as mmCardType above.
									String cardType = mCardType;
									String bankNameS = bankName;
									String bankCodeS = bankCode;
									String addCardHint = "";
									if (!TextUtils.isEmpty(supportFlag)
											&& supportFlag.equals("1")
											&& !TextUtils.isEmpty(cardType)) {
										// 调用输入信息页面
										if (cardType
												.equalsIgnoreCase("1")
												|| cardType
														.equalsIgnoreCase("c"))
											cardType = "1";
										if (cardType
												.equalsIgnoreCase("0")
												|| cardType
														.equalsIgnoreCase("d"))
											cardType = "0";

										// Forwards the card details together with this page's flow
										// values, such as pageFrom, signFlag, umsOrderId,
										// appendMemo and timeOut.
										Intent intent = new Intent(
												AddCardActivity.this,
												InputCardInfoActivity.class);
										intent.putExtras(bundle);
										intent.putExtra("cardNum", cardNumS);
										intent.putExtra("cardType", cardType);
										intent.putExtra("bankName", bankNameS);
										intent.putExtra("bankCode", bankCodeS);
										intent.putExtra("addCardHint",
												addCardHint);
										intent.putExtra("userName", userName);
										intent.putExtra("mobile", mobile);
										intent.putExtra("merchantId",
												merchantId);
										intent.putExtra("merchantUserId",
												merchantUserId);
										intent.putExtra("pageFrom", pageFrom);
										intent.putExtra("statusCode",
												statusCode);
										intent.putExtra("signFlag", signFlag);
										intent.putExtra("umsOrderId",
												umsOrderId);
										intent.putExtra("appendMemo",
												appendMemo);
										intent.putExtra("timeOut", timeOut);
										startActivity(intent);
									} else {
										DialogUtil
												.showToast(
														AddCardActivity.this,
														getResources()
																.getString(
																		R.string.ppplugin_not_supportcard_prompt));
									}
								} else {// 错误失败提示
									// Any other returnCode shows the server's returnMessage as is.
									DialogUtil.showToast(AddCardActivity.this,
											response.returnMessage);
								}
							}
						});
				// The forgetPwd flow ends here and never reaches the duplicate check or the verify
				// request below.
				return;
			}

			PayUtils.hideSoftInput(this);

			// couponKind "1" checks against seedItemsAll, and other kinds against
			// seedItemsFiltered. A card already in the list blocks binding unless its status is
			// "7". The check is skipped when signFlag is "1" or the list is null.
			ArrayList<SeedItemInfo> seedItems = couponKind.equals("1") ? seedItemsAll
					: seedItemsFiltered;
			if (!signFlag.equals("1") && seedItems != null) {
				for (SeedItemInfo s : seedItems) {
					if (s.cardNum.equals(cardNum)
							&& !s.status.equals("7")) {
						DialogUtil.showToast(this, "不能重复绑卡");
						return;
					}
				}
			}

			// Stops here, without sending, when PayUtils reports no network.
			if (!PayUtils.isNetworkAvailable(this, true))
				return;

			// 调用接口，获取银行卡信息
			final String mCardNum = cardNum;
			VerifyCardAddAction.Request2 request = new VerifyCardAddAction.Request2();
			// Sends the trimmed name as cardholderName, together with businessType and subBizType
			// from onCreate.
			request.productCode = "71000074";
			request.cardNumber = mCardNum;
			request.businessType = businessType;
			request.subBizType = subBizType;

			request.cardholderName = savedNameEdit.getText().toString().trim();
			// For the bind flows, specifiedAddtionMode wins unless it is "NAN"; in that case
			// specifiedPaymentMedium is used if it is set. Other flows use only
			// specifiedPaymentMedium. If nothing applies, specifiedMode stays unset.
			if (pageFrom.equals("bindCard")
					|| pageFrom.equals("bindFirstCard")) {
				if (!PayUtils.isEmpty(WelcomeActivity.specifiedAddtionMode)) {
					if (WelcomeActivity.specifiedAddtionMode.equals("NAN")) {
						if (!PayUtils
								.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
							request.specifiedMode = WelcomeActivity.specifiedPaymentMedium;
						}
					} else {
						request.specifiedMode = WelcomeActivity.specifiedAddtionMode;
					}
				}
			} else {
				if (!PayUtils
						.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
					request.specifiedMode = WelcomeActivity.specifiedPaymentMedium;
				}
			}
			NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
					VerifyCardAddAction.Response.class, new DefaultNetCallback() {

						// Timeouts and errors show a toast here instead of the default handling.
						@Override
						public void onTimeout(Context context) {
							DialogUtil
									.showToast(
											context,
											context.getResources().getString(
													R.string.connect_timeout));
						}

						@Override
						public void onError(Context context, String errorCode,
								String errorInfo, BaseResponse errorResponse) {
							DialogUtil
									.showToast(
											context,
											errorInfo);
						}

						@Override
						public void onSuccess(Context context, BaseResponse rsp) {
							VerifyCardAddAction.Response response = (VerifyCardAddAction.Response) rsp;
							// Success requires returnCode "0000". Any other code shows the
							// unsupported-card prompt, not the server's message.
							if (response.returnCode.equals("0000")) {
								// Reads the name again, so a name cleared while the request was in
								// flight is caught here and shows the empty-name hint.
								userName = savedNameEdit.getText().toString().trim();
								if (!TextUtils.isEmpty(userName)) {
									if (!PayUtils.isNetworkAvailable(
											AddCardActivity.this, true))
										return;

									// If cardInfo is null, the callback ends without opening a
									// page or showing a message.
									if (response.cardInfo != null) {
										Bundle bundle = new Bundle();
										bundle.putString("key_bankCode",
												response.cardInfo.bankCode);
										bundle.putString("key_certNo",
												response.cardInfo.certNo);
										bundle.putString("key_bankCardPin",
												response.cardInfo.bankCardPin);
										bundle.putString("key_cvn2",
												response.cardInfo.cvn2);
										bundle.putString("key_cardExpire",
												response.cardInfo.cardExpire);
										bundle.putString("key_cardPhone",
												response.cardInfo.cardPhone);
										bundle.putString(
												"key_cardBoundChannel",
												response.cardBoundChannel);

										String supportFlag = response.supportFlag;
										String cardNumS = mCardNum;
										String cardType = response.cardType;
										String bankNameS = response.bankName;
										String bankCodeS = response.bankCode;
										String addCardHint = response.addCardHint;
										// The card is accepted only when supportFlag is "1" and
										// cardType is non-empty. cardType is then normalized as in
										// the forgetPwd branch, so "d" becomes "0".
										if (!TextUtils.isEmpty(supportFlag)
												&& supportFlag.equals("1")
												&& !TextUtils
														.isEmpty(cardType)) {
											// 调用输入信息页面
											if (cardType
													.equalsIgnoreCase("1")
													|| cardType
															.equalsIgnoreCase("c"))
												cardType = "1";
											if (cardType
													.equalsIgnoreCase("0")
													|| cardType
															.equalsIgnoreCase("d"))
												cardType = "0";

											Intent intent = new Intent(
													AddCardActivity.this,
													InputCardInfoActivity.class);
											// Unlike the forgetPwd path, this bundle also carries
											// key_cardBoundChannel from the response.
											intent.putExtras(bundle);
											intent.putExtra("cardNum", cardNumS);
											intent.putExtra("cardType",
													cardType);
											intent.putExtra("bankName",
													bankNameS);
											intent.putExtra("bankCode",
													bankCodeS);
											intent.putExtra("addCardHint",
													addCardHint);
											intent.putExtra("userName",
													userName);
											intent.putExtra("mobile", mobile);
											intent.putExtra("merchantId",
													merchantId);
											intent.putExtra("merchantUserId",
													merchantUserId);
											intent.putExtra("pageFrom",
													pageFrom);
											intent.putExtra("statusCode",
													statusCode);
											intent.putExtra("signFlag",
													signFlag);
											intent.putExtra("umsOrderId",
													umsOrderId);
											intent.putExtra("appendMemo",
													appendMemo);
											intent.putExtra("timeOut", timeOut);
											startActivity(intent);
										}
										else {
											DialogUtil
													.showToast(
															AddCardActivity.this,
															getResources()
																	.getString(
																			R.string.ppplugin_not_supportcard_prompt));
										}
									}
								}
								else {
									DialogUtil
											.showToast(
													AddCardActivity.this,
													getResources()
															.getString(
																	R.string.ppplugin_request_cardname_empty_hint));
								}
							} else {// 错误失败提示
								DialogUtil
										.showToast(
												AddCardActivity.this,
												getResources()
														.getString(
																R.string.ppplugin_not_supportcard_prompt));
							}
						}
					});

		} else if (viewId == R.id.ppplugin_input_card_clear_img) {
			// Emptying the field fires the card watcher. When a name is present, the watcher hides
			// this icon and disables the button.
			cardNumInput.setText("");

		} else if (viewId == R.id.ppplugin_add_card_supportcard_tv) {
			// Opens SupportCardActivity with the current pageFrom, businessType, subBizType and
			// the cardType field.
			Intent intent = new Intent();
			intent.putExtra("pageFrom", pageFrom);
			intent.putExtra("businessType", businessType);
			intent.putExtra("subBizType", subBizType);
			intent.putExtra("cardType", cardType);
			intent.setClass(this, SupportCardActivity.class);
			startActivity(intent);
		}
	}
}
