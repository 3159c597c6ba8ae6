package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.data.CustomTypeDao;
import com.aldator.timiclient.domain.AccountBook;
import com.aldator.timiclient.ui.view.SwitchButton;
import com.aldator.timiclient.util.ActivityLauncher;
import com.aldator.timiclient.util.DateUtil;
import com.aldator.timiclient.util.DialogUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private TextView loginText, registerText, lastSyncText, logoutText;
	private TextView accountText, accountInfoText;
	private SwitchButton lockSwitch;
	private ImageButton backButton;

	private void initViews() {
		loginText = (TextView) findViewById(R.id.consumeType_tv_local);
		loginText.setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.textView1);
		lastSyncText = (TextView) findViewById(R.id.settings_account);
		accountInfoText = (TextView) findViewById(R.id.textView7);
		logoutText = (TextView) findViewById(R.id.settings_TV_logout);
		logoutText.setOnClickListener(this);
		registerText = (TextView) findViewById(R.id.textView2);
		registerText.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.SessionTitle_BT_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.relativeLayoutLockContainer).setOnClickListener(this);
		findViewById(R.id.relativeLayoutGesturePassword).setOnClickListener(this);
		findViewById(R.id.settings_BT_favorite_background).setOnClickListener(this);
		findViewById(R.id.relativeLayoutAccountManage).setOnClickListener(this);
		findViewById(R.id.settings_BT_Feedback).setOnClickListener(this);
		findViewById(R.id.settings_BT_update).setOnClickListener(this);
		findViewById(R.id.settings_BT_about).setOnClickListener(this);
		lockSwitch = (SwitchButton) findViewById(R.id.switchControl);
		// The stored state is applied before the listener is attached, so restoring it does not
		// trigger LockSwitchListener.
		if (TimiApplication.getBoolean("isLock")) {
			lockSwitch.setChecked(true);
		}
		lockSwitch.setOnCheckedChangeListener(new LockSwitchListener(this));
	}

	/**
	 * Cleared just before the switch is checked after a successful gesture setup (request code
	 * 12).
	 */
	boolean lockPending = true;

	final void startGestureSetup(int mode) {
		// Any stored gesture is cleared before a new one is created.
		TimiApplication.getInstance().getGestureLock().clear();
		Intent intent = new Intent(getApplicationContext(), CreateGesturePasswordActivity.class);
		startActivityForResult(intent, mode);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	private void showLoggedInState() {
		accountText.setText(TimiApplication.getString("username"));
		accountText.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		registerText.setVisibility(View.GONE);
		accountInfoText.setVisibility(View.VISIBLE);
		logoutText.setVisibility(View.VISIBLE);
		lastSyncText.setVisibility(View.VISIBLE);
	}

	private void onUserIdReceived(int userId) {
		if (userId != -1) {
			syncUserData(userId);
		}
	}

	final void showLoggedOutState() {
		loginText.setText("登录");
		loginText.setClickable(true);
		accountText.setVisibility(View.GONE);
		loginText.setVisibility(View.VISIBLE);
		registerText.setVisibility(View.VISIBLE);
		accountInfoText.setVisibility(View.GONE);
		logoutText.setVisibility(View.GONE);
		lastSyncText.setVisibility(View.GONE);
	}

	private void checkForUpdate() {
		// Auto popup is off, so the check result is handled only by UpdateCheckListener.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		UmengUpdateAgent.forceUpdate(this);
	}

	final void exportMonthlyBill() {
		AccountBook bucket = new AccountBook();
		// The name is the current month, e.g. "05月账本" in May.
		bucket.setName(DateUtil.format(new Date(), "MM月账本"));
		bucket.setType(0);
		new CustomTypeDao().save(this, bucket, null);
	}

	protected void syncUserData(int userId) {
		new SyncUserDataTask(this).execute(new Integer[] {
			userId
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are 0 for login, 1 for register and 12 for gesture setup. Results that are
		// not OK change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				// lockPending is already false when setChecked fires the listener.
				lockPending = false;
				lockSwitch.setChecked(true);
			} else {
				if (requestCode == 0) {
					DialogUtil.showToast(this, "登录成功");
				} else if (requestCode == 1) {
					DialogUtil.showToast(this, "注册成功");
				}
				showLoggedInState();
				// -1 is the default when no userId extra is present, and it skips syncing.
				onUserIdReceived(data.getIntExtra("userId", -1));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consumeType_tv_local:
			ActivityLauncher.startForResult(this, LoginActivity.class, 0);
			break;
		case R.id.textView2:
			ActivityLauncher.startForResult(this, RegistActivity.class, 1);
			break;
		case R.id.SessionTitle_BT_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.relativeLayoutLockContainer:
			// Toggling the switch here goes through its listener just like a direct tap.
			if (lockSwitch.isChecked()) {
				lockSwitch.setChecked(false);
			} else {
				lockSwitch.setChecked(true);
			}
			break;
		case R.id.relativeLayoutGesturePassword:
			startGestureSetup(12);
			break;
		case R.id.relativeLayoutAccountManage:
			ActivityLauncher.start(this, BookManagerActivity.class);
			break;
		case R.id.settings_BT_Feedback:
			FeedbackAgent fb = new FeedbackAgent(this);
			fb.startFeedbackActivity();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.settings_BT_update:
			checkForUpdate();
			break;
		case R.id.settings_BT_about:
			ActivityLauncher.start(this, AboutActivity.class);
			break;
		case R.id.settings_TV_logout:
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出吗?").setPositiveButton("确定", new LogoutConfirmListener(this)).setNegativeButton("取消", null).show();
			break;
		case R.id.settings_BT_favorite_background:
			ActivityLauncher.start(this, FavoriteBackground.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initViews();
		// Chooses which account views are visible at start.
		if (TimiApplication.isLoggedIn()) {
			showLoggedInState();
		} else {
			showLoggedOutState();
		}
	}
}
