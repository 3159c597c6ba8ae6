package com.aldator.timiclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.data.UserService;
import com.aldator.timiclient.domain.LoginInfo;
import com.aldator.timiclient.util.DialogUtil;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameInput, passwordInput;
	/** 微博 授权类 */
	private SsoHandler ssoHandler;

	/**
	 * Both fields are trimmed first. The checks stop at the first failure, so only one toast
	 * shows.
	 */
	public void login() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (username.length() == 0) {
			DialogUtil.showToast(this, "邮箱或昵称不能为空！");
		} else if (password.length() == 0) {
			DialogUtil.showToast(this, "密码不能为空！");
		} else if (password.length() > 18 || password.length() < 6) {
			DialogUtil.showToast(this, "密码必须是6-18位！");
		} else {
			// The progress dialog is shown before the request starts, and LoginResponseListener
			// receives the result.
			DialogUtil.showProgress(this, "正在登录...");
			UserService.login(new LoginInfo(username, password),
					new LoginResponseListener(this));
		}
	}

	public void weiboLogin() {
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.ledger.example", "");
		mWeiboAuth.anthorize(new WeiboLoginListener(this));
		ssoHandler = new SsoHandler(this, mWeiboAuth);
		ssoHandler.authorize(new WeiboLoginListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler is only set once weiboLogin has run. The result is passed on so the SSO
		// authorization can finish.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_BT_login:
			login();
			break;
		case R.id.button2:
			weiboLogin();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		setContentView(R.layout.login);
		findViewById(R.id.login_BT_login).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.login_ET_username);
		// Prefills the last stored "username".
		usernameInput.setText(TimiApplication.getString("username"));
		passwordInput = (EditText) findViewById(R.id.login_ET_password);
	}
}
