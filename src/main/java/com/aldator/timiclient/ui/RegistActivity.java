/*
 * Registers a new account from an e-mail address and a password and signs it in at once. register
 * checks the fields, shows a loading dialog and calls the server's register API. On success the
 * response goes through the login screen's signIn, and the activity returns RESULT_OK with the
 * user id so that the settings screen syncs it. The button is wired in onCreate through
 * RegisterClickListener.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.lanbelio.lang.Transformer;

import android.view.View;

import app.ads.UserSession;
import app.common.LoadingDialogs;
import app.common.StringUtils;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class RegistActivity extends BaseActivity {
	private EditText emailInput, passwordInput;

	/**
	 * The checks stop at the first failure, each with a toast: empty e-mail, bad e-mail format,
	 * empty password, then a trimmed password length outside 6 to 18.
	 */
	public void register() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String email = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if(email.length() == 0){
			LoadingDialogs.showToast(this, "邮箱不能为空！");
		}else if(!StringUtils.isEmail(email)){
			LoadingDialogs.showToast(this, "邮箱格式不正确！");
		}else if(password.length() == 0){
			LoadingDialogs.showToast(this, "密码不能为空！");
		}else if(password.length() > 18 || password.length() < 6){
			LoadingDialogs.showToast(this, "密码必须是6-18位！");
		}else{
			LoadingDialogs.showLoadingDialog(this, null);
			// The map sends the e-mail as "username" and the password as "passwd".
			TimiApiClient.<ResponseLogin>invokeApi(TimiApiClient.getInstance(), "register", UserSession.getInstance().getUserId(),
					new Object[] {Transformer.asMap("username", email, "passwd", password)})
					.subscribe(new RegisterResponseListener(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册");
		setContentView(R.layout.regist);
		// The e-mail field uses the same view id as the login screen's user-name field.
		emailInput = (EditText) findViewById(R.id.login_ET_username);
		passwordInput = (EditText) findViewById(R.id.login_ET_password);
		findViewById(R.id.regist_BT_regist).setOnClickListener(
				new RegisterClickListener(this));
	}

	/** A new account is signed in at once and the screen closes with RESULT_OK. */
	static class RegisterResponseListener extends EmptyResultSubscriber<ResponseLogin> {
		final RegistActivity activity;
		RegisterResponseListener(RegistActivity activity) {
			this.activity = activity;
		}
		@Override public void onSuccess(ResponseLogin response) {
			// Reusing the login sign-in sets the session, the last-login id and the user-change
			// notification just as a normal login does.
			LoginActivity.LoginResponseListener.signIn(response);
			// SettingsActivity syncs the data of the "userId" extra.
			activity.setResult(RESULT_OK, new Intent().putExtra("userId", (int) UserSession.getInstance().getUserId()));
			activity.finish();
		}
		@Override
		public void onErrorMessage(String msg) {
			LoadingDialogs.showToast(activity, msg);
		}
		@Override
		public void onFinished(boolean success, ResponseLogin response, Throwable throwable) {
			// Dismisses the dialog that register opened, once the request has ended.
			LoadingDialogs.dismissLoadingDialog();
		}
	}

	static class RegisterClickListener implements View.OnClickListener {
		final RegistActivity activity;
		RegisterClickListener(RegistActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			activity.register();
		}
	}
}
