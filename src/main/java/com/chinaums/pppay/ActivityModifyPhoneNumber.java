/*
 * Changes the phone number tied to a bank card. The card number and dcType come from Intent
 * extras; the user requests an SMS code for the new number, then submits number and code, and a
 * "0000" reply finishes the activity with RESULT_OK. Two text watchers enable Next only at the
 * lengths they check, and the code field is reformatted with separators as the user types. Backing
 * out offers to abandon the payment and broadcasts a cancel result.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.ModifyPhoneNumberdAction;
import com.chinaums.pppay.net.action.VirtualAccountSmsCodeAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;
import com.chinaums.pppay.util.TimerButton;

public class ActivityModifyPhoneNumber extends BasicActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	TimerButton timerButton;
	Button nextButton;
	private String verifyCode;
	private String phoneNumber;
	private String cardNum;
	private String dcType;

	private TextView cardNumberView;
	EditText phoneEdit;
	EditText verifyCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_obligate_phone_number);
		// Missing extras become empty strings, so cardNum and dcType are never null when shown or
		// sent.
		cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra(
				"cardNum") : "";
		dcType = getIntent().hasExtra("dcType") ? getIntent().getStringExtra(
				"dcType") : "";
		titleView = (TextView) findViewById(R.id.uptl_title);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(16.0f);
		titleView.setText(R.string.modify_phone_number);
		backButton = (ImageView) findViewById(R.id.uptl_return);
		backButton.setVisibility(View.VISIBLE);

		cardNumberView = (TextView) findViewById(R.id.ppplugin_input_card_number);
		cardNumberView.setText(cardNum);
		phoneEdit = (EditText) findViewById(R.id.ppplugin_input_phone_number);
		phoneEdit.addTextChangedListener(new TextWatcher() {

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
				// The phone must be exactly 11 characters and the code exactly 7 after trimming.
				// The code length counts separators inserted by the other watcher, while Next
				// strips spaces before its own checks. This watcher reads verifyCodeEdit and
				// nextButton, which are assigned below, so it relies on no text change firing
				// before then.
				String phone = s.toString().trim();
				String ver = verifyCodeEdit.getText().toString().trim();
				if (phone.length() == 11 && ver.length() == 7) {
					nextButton.setClickable(true);
					nextButton
							.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
				} else {
					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.drawable.button_initail);
				}
			}
		});
		verifyCodeEdit = (EditText) findViewById(R.id.ppplugin_input_verifycode);
		timerButton = (TimerButton) findViewById(R.id.ppplugin_get_verifycode_again_btn);
		nextButton = (Button) findViewById(R.id.ppplugin_input_verifycode_btn_next);

		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Next starts disabled until both watchers see valid lengths.
		nextButton.setClickable(false);
		nextButton.setBackgroundResource(R.drawable.button_initail);
		timerButton.setOnClickListener(this);

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			// Per-edit state shared across the three callbacks: the selection before the edit, the
			// last formatted text, and where the edit started and how many characters it inserted.
			int selectionPos;
			String lastText;
			int changeStart;
			int changeCount;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changeStart = start;
				changeCount = count;
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				selectionPos = verifyCodeEdit.getSelectionStart();
			}

			public void afterTextChanged(Editable s) {
				String ver = s.toString().trim();
				String phone = phoneEdit.getText().toString().trim();
				if (ver.length() == 7 && phone.length() == 11) {
					nextButton.setClickable(true);
					nextButton
							.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
				} else {
					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.drawable.button_initail);
				}

				String thisText = s.toString();
				// lastText stores the formatted result. setText below re-enters this watcher with
				// text equal to lastText, so the nested pass skips formatting and the recursion
				// stops after one round.
				if (lastText == null || !lastText.equals(thisText)) {
					lastText = StringFormatUtil.insertSeparator(thisText, 3,
							3, ' ');
					if (!lastText.equals(thisText)) {
						verifyCodeEdit.setText(lastText);
						// The cursor is moved only for edits starting at offset 0: to the end when
						// the pre-format text is one shorter than the inserted count, and back to
						// the pre-edit position when the two are equal. Other edits leave the
						// cursor to setText.
						if (changeStart == 0) {
							if (s.length() == changeCount - 1) {
								verifyCodeEdit.setSelection(lastText
										.length());
							} else if (s.length() == changeCount) {
								verifyCodeEdit.setSelection(selectionPos);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.uptl_return) {
			// The first button's handler is empty; the second abandons the flow.
			PayUtils.showTwoButtonDialog(
					this,
					getResources().getString(
							R.string.ppplugin_if_giveup_pay),
					getResources().getString(R.string.pay_again),
					getResources().getString(R.string.give_up_pay),
					getResources().getColor(R.color.orange_ea5a18),
					getResources().getColor(R.color.gray_96),
					Gravity.CENTER, 60, false,
					new HandleDialogData() {

						@Override
						public void handle() {
						}
					}, new HandleDialogData() {

						@Override
						public void handle() {
							// The cancel is reported twice, as a RESULT_ACTION broadcast and
							// through WelcomeActivity.broadcastResult, both with errCode 1000 and
							// the same errInfo.
							String errInfo = getResources().getString(R.string.param_cancel);
							Intent intent = new Intent(WelcomeActivity.RESULT_ACTION);
							intent.putExtra("errCode", "1000");
							intent.putExtra("errInfo", errInfo);
							sendBroadcast(intent);
							WelcomeActivity.broadcastResult("1000", errInfo);
							finish();
						}
					});
		} else if (id == R.id.ppplugin_get_verifycode_again_btn) {
			phoneNumber = phoneEdit.getText().toString().trim();
			// An empty number, or any length other than 11, stops here with a toast before any
			// request is sent.
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
				DialogUtil.showToast(
						this,
						getResources().getString(
								R.string.ppplugin_cardphonenum_error_prompt));
				return;
			}
			if (PayUtils.isNetworkAvailable(this, true)) {

				// The code request carries only a fixed merchant id and the phone number, not the
				// card.
				VirtualAccountSmsCodeAction.Request2 request2 = new VirtualAccountSmsCodeAction.Request2();
				request2.merchantId = "11000387";
				request2.phoneNumber = phoneNumber;
				NetManager.sendRequest(this,
						request2, NetManager.TIMEOUT.SLOW,
						VirtualAccountSmsCodeAction.Response.class,
						new DefaultNetCallback() {

							@Override
							public void onTimeout(Context context) {
								// Timeout and error reset the timer with -1 and show a message. A
								// "0000" reply resets it with 60. Any other code only shows the
								// server message, when it is non-empty.
								timerButton.resetTime(
										ActivityModifyPhoneNumber.this, -1,
										verifyCodeEdit, null);
								DialogUtil.showToast(
										context,
										context.getResources().getString(
												R.string.connect_timeout));

							}

							@Override
							public void onSuccess(Context context,
									BaseResponse response) {
								VirtualAccountSmsCodeAction.Response response2 = (VirtualAccountSmsCodeAction.Response) response;
								if (response2.code.equals("0000")) {
									timerButton.resetTime(
											ActivityModifyPhoneNumber.this, 60,
											verifyCodeEdit, null);
									DialogUtil.showToast(
											context,
											context.getResources()
													.getString(
															R.string.ppplugin_getsmscode_ok_prompt));
								} else {
									if (!TextUtils
											.isEmpty(response2.message)) {
										DialogUtil.showToast(context,
												response2.message);
									}
								}
							}

							@Override
							public void onError(Context context,
									String errorCode, String message,
									BaseResponse BaseResponse) {
								timerButton.resetTime(
										ActivityModifyPhoneNumber.this, -1,
										verifyCodeEdit, null);
								DialogUtil.showToast(context, message);
							}
						});
			} else {
				DialogUtil.showToast(this, getResources().getString(
						R.string.ppplugin_no_network_prompt));
			}
		} else if (id == R.id.ppplugin_input_verifycode_btn_next) {
			// Spaces inserted by the formatting watcher are stripped, so the code passed to
			// PayUtils.checkSmsCodeLength with 6 and sent to the server has no separators.
			verifyCode = verifyCodeEdit.getText().toString().trim()
					.replace(" ", "");
			phoneNumber = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
				DialogUtil.showToast(
						this,
						getResources().getString(
								R.string.ppplugin_cardphonenum_error_prompt));
				return;
			} else if (TextUtils.isEmpty(verifyCode)) {
				DialogUtil.showToast(this, getResources().getString(
						R.string.ppplugin_verifycode_empty_prompt));
				return;
			} else if (!PayUtils.checkSmsCodeLength(this,
					verifyCode, 6)) {

				// A false result stops the submit here, with no message from this method.
				return;
			}

			// Unlike the SMS request, this one also carries the card number and dcType from the
			// extras, along with the checked phone number and code.
			ModifyPhoneNumberdAction.Request2 request2 = new ModifyPhoneNumberdAction.Request2();
			request2.merchantId = "71000655";
			request2.dcType = dcType;
			request2.cardNum = cardNum;
			request2.phoneNumber = phoneNumber;
			request2.verifyCode = verifyCode;
			NetManager.sendRequest(this, request2, NetManager.TIMEOUT.SLOW,
					ModifyPhoneNumberdAction.Response.class,
					new DefaultNetCallback() {

						@Override
						public void onTimeout(Context context) {

							DialogUtil.showToast(
									context,
									context.getResources().getString(
											R.string.connect_timeout));
							timerButton.resetTime(
									ActivityModifyPhoneNumber.this, -1,
									verifyCodeEdit, null);
						}

						@Override
						public void onSuccess(Context context,
								BaseResponse response) {
							ModifyPhoneNumberdAction.Response response2 = (ModifyPhoneNumberdAction.Response) response;

							// Only "0000" counts as success, and the screen then closes with
							// RESULT_OK. Any other code resets the timer with -1 and leaves the
							// screen open.
							if (response2.code.equals("0000")) {
								timerButton.resetTime(
										ActivityModifyPhoneNumber.this, 60,
										verifyCodeEdit, null);
								Toast.makeText(
										ActivityModifyPhoneNumber.this,
										R.string.modify_phone_number_success,
										Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							} else {
								timerButton.resetTime(
										ActivityModifyPhoneNumber.this, -1,
										verifyCodeEdit, null);
								if (!TextUtils.isEmpty(response2.message)) {
									DialogUtil.showToast(context,
											response2.message);
								}
							}
						}

						@Override
						public void onError(Context context,
								String errorCode, String message,
								BaseResponse BaseResponse) {
							DialogUtil.showToast(context, message);
							timerButton.resetTime(
									ActivityModifyPhoneNumber.this, -1,
									verifyCodeEdit, null);
						}
					});
		}

	}

}
