/*
 * Builds the payment settings screen: read-only cardholder name and masked mobile from PayParams,
 * rows for forgotten and changed passwords, and a micro free-password row. Flags on the inherited
 * orderInfo can hide rows or the whole password block. When couponKind is "1", onCreate asks the
 * server for the free-password threshold and shows it. freePwdValue holds the current threshold:
 * it starts at "0", the network callback or the result of the threshold activity (request code
 * 1000) updates it, and it is passed to that activity when opened. A changed threshold is also
 * broadcast as "free.pwd.value.update".
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

/**
 * 支付设置页面
 */
public class PaySettingActivity extends BasicActivity implements
		View.OnClickListener {
	private ImageView returnIcon;
	private TextView titleText;

	// 持卡人姓名
	private LinearLayout usernameLayout;
	// 手机号码
	private LinearLayout mobileLayout;

	/**
	 * Container of the password rows; onCreate hides it as a whole only under the combined flag
	 * condition below.
	 */
	private LinearLayout pwdSettingsLayout;
	// 忘记密码
	private LinearLayout forgetPwdLayout;
	/**
	 * Divider between the forget and modify rows; it is hidden as soon as either row is hidden.
	 */
	private View pwdChangeLine;
	// 修改密码
	private LinearLayout modifyPwdLayout;
	// 小额免密支付
	private LinearLayout microFreePwdLayout;
	/**
	 * Assigned only when couponKind is "1" and stays null otherwise, so showFreePwdAmount may run
	 * only in that case.
	 */
	private TextView microFreePwdSwitch;

	/**
	 * Current threshold as a string; "0" or empty means micro free-password payment is off.
	 */
	String freePwdValue = "0";

	/**
	 * 显示当前免密支付金额
	 */
	final void showFreePwdAmount(String value) {
		// A zero or empty value shows the switched-off text in gray; any other value is formatted
		// by PayUtils.formatAmount with argument 4 and suffixed with "元/笔".
		if (PayUtils.isZeroOrEmpty(value)) {
			microFreePwdSwitch
					.setText(R.string.ppplugin_microfreepwd_switchoff);
			microFreePwdSwitch.setTextColor(getResources().getColor(
					R.color.public_color_textcolor_gray_one));
		} else {
			microFreePwdSwitch.setText(PayUtils.formatAmount(value, 4) + "元/笔");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1000 is the request code used in onClick when the micro free-password activity is
		// opened.
		if (1000 == requestCode) {
			// 小额免密支付设置
			if (null != data) {
				int result = 0;
				// A missing extra leaves result at 0, which is treated like an unsuccessful
				// setting.
				if (data.hasExtra("userFreePwdSetResult")) {
					result = data
							.getIntExtra(
									"userFreePwdSetResult",
									0);
				}
				// Only result 1 updates the threshold; any other value leaves screen and state
				// untouched.
				if (1 == result) {
					// 小额免密支付额更新之后需要通知主站更新UI
					String newFreePwdValue = "0";
					if (data.hasExtra("userFreePwdValue")) {
						newFreePwdValue = data
								.getStringExtra("userFreePwdValue");
					}
					// An unchanged value sends no broadcast and causes no redraw.
					if (!newFreePwdValue.equals(freePwdValue)) {
						Intent freeIntent = new Intent(
								"free.pwd.value.update");
						freeIntent
								.putExtra(
										"userFreePwdValue",
										newFreePwdValue);
						sendBroadcast(freeIntent);

						if (PayUtils.isZeroOrEmpty(newFreePwdValue)
								|| PayUtils.isZeroOrEmpty(freePwdValue)) {
							// 从开到关,或从关到开
							showFreePwdAmount(newFreePwdValue);
						}
						// Storing the new value before redrawing means the next opening of the
						// threshold activity starts from it.
						freePwdValue = newFreePwdValue;
						showFreePwdAmount(freePwdValue);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		int id = v.getId();
		// Each row is matched by view id; other ids do nothing.
		if (id == R.id.uptl_return) {
			finish();
		} else if (id == R.id.layout_item_forgetpwd_layout) {
			// 忘记密码
			intent = new Intent(this, AddCardActivity.class);
			// Sends AddCardActivity a "pageFrom" extra of "forgetPwd" marking where the page was
			// opened from.
			intent.putExtra("pageFrom", "forgetPwd");
			startActivity(intent);
		} else if (id == R.id.layout_item_modifypwd_layout) {
			// 修改密码
			intent = new Intent(this, ModifyPayPwdActivity.class);
			startActivity(intent);
		} else if (id == R.id.layout_micro_freepwd_set) {
			// 小额免密支付
			intent = new Intent(this, MicroFreePwdAvtivity.class);
			// The activity gets the current threshold as its starting value and returns the new
			// one to onActivityResult.
			intent.putExtra("userFreePwdSetValue",
					freePwdValue);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_setting);

		titleText = (TextView) findViewById(R.id.uptl_title);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextSize(16);

		titleText.setText(R.string.ppplugin_paysetting_title);
		returnIcon = (ImageView) findViewById(R.id.uptl_return);
		returnIcon.setVisibility(View.VISIBLE);

		// 持卡人姓名
		usernameLayout = (LinearLayout) findViewById(R.id.layout_item_username_layout);
		((TextView) usernameLayout
				.findViewById(R.id.layout_item_rightedit_left))
				.setText(R.string.ppplugin_input_cardinfo_username_hint);
		EditText usernameText = (EditText) usernameLayout
				.findViewById(R.id.layout_item_rightedit_middle);
		// Name and mobile are display-only; the edit fields are disabled and filled only when
		// PayParams holds a non-empty value.
		usernameText.setEnabled(false);
		if (!TextUtils.isEmpty(PayParams.userName)) {
			usernameText.setText(PayParams.userName);
		}

		// 手机号码
		mobileLayout = (LinearLayout) findViewById(R.id.layout_item_mobile_layout);
		((TextView) mobileLayout.findViewById(R.id.layout_item_rightedit_left))
				.setText(R.string.ppplugin_bindphone_prompt);
		EditText mobileText = (EditText) mobileLayout
				.findViewById(R.id.layout_item_rightedit_middle);
		mobileText.setEnabled(false);
		if (!TextUtils.isEmpty(PayParams.mobile)) {
			// The mobile number is shown in the form returned by PayUtils.maskMobile, not as
			// stored.
			mobileText.setText(PayUtils.maskMobile(PayParams.mobile));
		}

		pwdSettingsLayout = (LinearLayout) findViewById(R.id.layout_pwd_settings_layout);

		// 忘记密码
		forgetPwdLayout = (LinearLayout) findViewById(R.id.layout_item_forgetpwd_layout);
		((TextView) forgetPwdLayout
				.findViewById(R.id.layout_item_normaltext_left))
				.setText(R.string.ppplugin_forgetpwd_prompt);

		ImageView rightArrowIcon = (ImageView) forgetPwdLayout
				.findViewById(R.id.layout_item_normal_rightarrow);
		rightArrowIcon.setVisibility(View.VISIBLE);
		pwdChangeLine = findViewById(R.id.layout_item_pwd_change_line);

		// 修改密码
		modifyPwdLayout = (LinearLayout) findViewById(R.id.layout_item_modifypwd_layout);
		((TextView) modifyPwdLayout
				.findViewById(R.id.layout_item_normaltext_left))
				.setText(R.string.ppplugin_modifypwd_prompt);
		ImageView rightArrowIcon2 = (ImageView) modifyPwdLayout
				.findViewById(R.id.layout_item_normal_rightarrow);
		rightArrowIcon2.setVisibility(View.VISIBLE);

		microFreePwdLayout = (LinearLayout) findViewById(R.id.layout_micro_freepwd_set);
		// couponKind "1" decides whether the micro free-password row is offered at all and,
		// further down, whether its threshold is queried.
		if (couponKind.equals("1")) {
			// 显示小额免密设置
			microFreePwdLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.layout_micro_freepwd_text))
					.setText(R.string.ppplugin_microfreepwd_prompt);
			microFreePwdSwitch = (TextView) findViewById(R.id.layout_micro_freepwd_switch);
			microFreePwdSwitch
					.setText(R.string.ppplugin_microfreepwd_switchoff);
			microFreePwdSwitch.setVisibility(View.VISIBLE);
		} else {
			microFreePwdLayout.setVisibility(View.GONE);
		}

		if (orderInfo != null) {
			boolean verifiedOne = false;
			boolean verifiedTwo = false;
			boolean freeVisible = false;
			// A flag of exactly "0" hides its row. For example, forgetPwdFlag "0" and
			// modifyPwdFlag "1" hide only the forget row and the divider, and the block stays
			// visible.
			if (!PayUtils.isEmpty(orderInfo.forgetPwdFlag)
					&& "0".equals(orderInfo.forgetPwdFlag)) {
				verifiedOne = true;
			}
			if (!PayUtils.isEmpty(orderInfo.modifyPwdFlag)
					&& "0".equals(orderInfo.modifyPwdFlag)) {
				verifiedTwo = true;
			}

			if (!PayUtils.isEmpty(orderInfo.freePwdFlag)
					&& "0".equals(orderInfo.freePwdFlag)) {
				freeVisible = true;
			}

			// The whole password block hides only when both the forget and modify rows are hidden
			// and the micro free-password row is either not offered (couponKind other than "1") or
			// hidden by freePwdFlag "0".
			if ((verifiedOne && verifiedTwo)
					&& (!couponKind.equals("1") || freeVisible)) {
				pwdSettingsLayout.setVisibility(View.GONE);
			}

			if (verifiedOne) {
				forgetPwdLayout.setVisibility(View.GONE);
				pwdChangeLine.setVisibility(View.GONE);
			}
			if (verifiedTwo) {
				modifyPwdLayout.setVisibility(View.GONE);
				pwdChangeLine.setVisibility(View.GONE);
			}
			if (freeVisible) {
				microFreePwdLayout.setVisibility(View.GONE);
			}
		}

		// Listeners are set on all rows regardless of visibility; a row with visibility GONE
		// cannot receive clicks.
		returnIcon.setOnClickListener(this);
		forgetPwdLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		microFreePwdLayout.setOnClickListener(this);

		if (couponKind.equals("1")) {
			// 查询小额免密额
			GetUserFreePasswordThreshold.Request2 params = new GetUserFreePasswordThreshold.Request2();
			params.userId = PayParams.userId;
			// 71000645为小额免密查询代码
			params.txnCode = "71000645";
			// The request is asynchronous, so freePwdValue keeps "0" and the switch shows the off
			// text until the callback runs.
			NetManager.sendRequest(this, params, NetManager.TIMEOUT.SLOW,
					GetUserFreePasswordThreshold.Response.class, new DefaultNetCallback() {

						@Override
						public void onSuccess(Context context, BaseResponse resp) {
							GetUserFreePasswordThreshold.Response result = (GetUserFreePasswordThreshold.Response) resp;

							// Only respCode "0000" counts as success here; any other code returned
							// through onSuccess changes nothing.
							if (!TextUtils.isEmpty(result.respCode)
									&& result.respCode.equals("0000")) {
								// An empty thresholdValue keeps the previous value, initially "0",
								// so the row shows as switched off.
								if (!PayUtils.isEmpty(result.thresholdValue)) {
									freePwdValue = result.thresholdValue;
								}
								showFreePwdAmount(freePwdValue);
								// A non-zero value other than 10000, 20000, 30000 or 50000 is
								// still displayed but also raises an error toast.
								if (!PayUtils.isZeroOrEmpty(freePwdValue)
										&& !"10000".equals(freePwdValue)
										&& !"20000".equals(freePwdValue)
										&& !"30000".equals(freePwdValue)
										&& !"50000".equals(freePwdValue)) {
									DialogUtil.showToast(context,
											"查询小额免密支付设置,获取数据异常!");
								}
							}

						}
						
						@Override
						public void onError(Context context, String errorCode, String errorMessage,BaseResponse notSuccessResult) {
							// Failures show the message supplied by the network layer as a toast.
							DialogUtil.showToast(context, errorMessage);
						}
						
						@Override
						public void onTimeout(Context context) {
							// A timeout shows the connect_timeout string resource as a toast.
							DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
						}
					});

		}
	}
}
