/*
 * Signs a user in with a user name and password or through a Weibo authorization, and reports the
 * result to the caller with setResult. The password path checks the fields locally, shows a
 * loading dialog and subscribes LoginResponseListener to the phone-login call. The Weibo path
 * sends the returned uid and access token to the server's SNS login and reuses the same listener.
 * On success both paths go through signIn and then finish with the new user id. onActivityResult
 * must forward results to the SSO handler for the Weibo flow to complete.
 */
package com.aldator.timiclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.lanbelio.lang.Transformer;

import app.ads.UserSession;
import app.common.LoadingDialogs;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameInput, passwordInput;
	/** 微博 授权类 */
	private SsoHandler ssoHandler;

	/**
	 * The checks run in order and stop at the first failure, each with its own toast: empty name,
	 * empty password, then a trimmed password length outside 6 to 18. For example, a 5-character
	 * password is refused without any network call.
	 */
	public void login() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Expects some view to have focus, since that view's window token is used to hide the
		// keyboard.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (username.length() == 0) {
			LoadingDialogs.showToast(this, "邮箱或昵称不能为空！");
		} else if (password.length() == 0) {
			LoadingDialogs.showToast(this, "密码不能为空！");
		} else if (password.length() > 18 || password.length() < 6) {
			LoadingDialogs.showToast(this, "密码必须是6-18位！");
		} else {
			// The dialog stays up until the listener's onFinished dismisses it.
			LoadingDialogs.showLoadingDialog(this, "正在登录...");
			TimiApiClient.getInstance().loginByPhone(UserSession.getInstance().getUserId(), username, password)
					.subscribe(new LoginResponseListener(this));
		}
	}

	/**
	 * The handler is kept in a field so that onActivityResult can pass the SSO answer back to it.
	 */
	public void weiboLogin() {
		WeiboAuth weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.ledger.example", "");
		ssoHandler = new SsoHandler(this, weiboAuth);
		ssoHandler.authorize(new WeiboLoginListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler stays null until weiboLogin has run, so before that, activity results go only
		// to the superclass.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		setContentView(R.layout.legacy_login);
		findViewById(R.id.login_BT_login).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.login_ET_username);
		// Prefills the name that was saved after the last successful login.
		usernameInput.setText(UserPrefs.PrefsHelper.getGlobalString("username"));
		passwordInput = (EditText) findViewById(R.id.login_ET_password);
	}

	/** Signs the user in as the phone login does, keeps the user name for the next time, and returns RESULT_OK. */
	static class LoginResponseListener extends EmptyResultSubscriber<ResponseLogin> {
		final LoginActivity activity;
		LoginResponseListener(LoginActivity activity) {
			this.activity = activity;
		}
		/** Makes the answer's user the signed-in one (also used by RegistActivity). */
		static void signIn(ResponseLogin response) {
			// The session's id and token are set before the user is saved and notifyUserChanged
			// fires, so anything reacting to that notification sees the complete new session.
			User user = User.parse(response);
			UserSession.getInstance().setCurrentUserId(user.getId());
			UserSession.getInstance().setDeviceToken(response.authToken);
			UserSession.getInstance().saveUser(user);
			UserPrefs.getInstance().setLastLoginUserId(user.getId());
			ContentNotifier.getInstance().notifyUserChanged();
		}
		@Override public void onSuccess(ResponseLogin response) {
			signIn(response);
			// The trimmed name is saved only on success, for onCreate to prefill next time.
			UserPrefs.PrefsHelper.putGlobalString("username", activity.usernameInput.getText().toString().trim());
			// SettingsActivity syncs the data of the "userId" extra.
			activity.setResult(RESULT_OK, new Intent().putExtra("userId", (int) UserSession.getInstance().getUserId()));
			// The user id is cast to int for the extra; SettingsActivity reads it with -1 as the
			// default.
			activity.finish();
		}
		@Override
		public void onErrorMessage(String msg) {
			LoadingDialogs.showToast(activity, msg);
		}
		@Override
		public void onFinished(boolean success, ResponseLogin response, Throwable throwable) {
			LoadingDialogs.dismissLoadingDialog();
		}
	}

	/** With a Weibo authorization, signs in through the server's SNS login (type 1 = Weibo). */
	static class WeiboLoginListener implements WeiboAuthListener {
		final LoginActivity activity;
		WeiboLoginListener(LoginActivity activity) {
			this.activity = activity;
		}
		@Override public void onComplete(Bundle values) {
			// Sends merge false, plus the uid and access token taken from the authorization
			// bundle, together with type 1. The answer then takes the same path as a password
			// login, through LoginResponseListener.
			TimiApiClient.<ResponseLogin>invokeApi(TimiApiClient.getInstance(), "loginSns", UserSession.getInstance().getUserId(), new Object[] {
					Transformer.asMap("merge", false, "uid", values.getString("uid"), "accessToken", values.getString("access_token"), "type", 1)})
					.subscribe(new LoginResponseListener(activity));
		}
		@Override
		public void onWeiboException(WeiboException e) {
			LoadingDialogs.showToast(activity, e.getMessage());
		}
		/**
		 * Cancelling the authorization leaves the screen open with nothing changed.
		 */
		@Override public void onCancel() { }
	}
}
