package com.aldator.timiclient.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.data.UserService;
import com.aldator.timiclient.domain.LoginInfo;
import com.aldator.timiclient.util.DialogUtil;
import com.aldator.timiclient.util.MoneyFormat;

public class RegistActivity extends BaseActivity {
	private EditText emailInput, passwordInput;

	/**
	 * Validation stops at the first failing rule: empty email, then invalid format, then empty
	 * password, then length.
	 */
	public void register() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String email = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if(email.length() == 0){
			DialogUtil.showToast(this, "邮箱不能为空！");
		}else if(!MoneyFormat.isValidEmail(email)){
			DialogUtil.showToast(this, "邮箱格式不正确！");
		}else if(password.length() == 0){
			DialogUtil.showToast(this, "密码不能为空！");
		}else if(password.length() > 18 || password.length() < 6){
			DialogUtil.showToast(this, "密码必须是6-18位！");
		}else{
			DialogUtil.showLoading(this);
			UserService.register(
					new LoginInfo(email,password),
					new RegisterResponseListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册");
		setContentView(R.layout.regist);
		// The register layout reuses the login field ids for the email and password inputs.
		emailInput = (EditText) findViewById(R.id.login_ET_username);
		passwordInput = (EditText) findViewById(R.id.login_ET_password);
		findViewById(R.id.regist_BT_regist).setOnClickListener(
				new RegisterClickListener(this));
	}
}
