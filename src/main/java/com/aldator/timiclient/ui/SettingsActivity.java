/*
 * The settings screen switches between signed-in and signed-out rows and starts login,
 * registration and gesture setup for a result. It also handles the app lock, logout, feedback,
 * update checks and links to other screens. Login (request 0) and registration (1) return a user
 * id, after which the rows change and SyncUserDataTask pulls that user's data. Gesture setup (12)
 * returning OK turns the lock switch on. The lockPending field ties LockSwitchListener to
 * onActivityResult: while it is true, checking the switch is undone and the gesture screen opens
 * instead.
 */
package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.ui.view.SwitchButton;
import app.ads.BookManager;
import app.ads.UserSession;
import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import app.network.SyncManager;
import app.network.TimiApiClient;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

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
		// The saved state is applied before the listener is attached, so restoring the lock does
		// not launch gesture setup.
		if (UserPrefs.PrefsHelper.getGlobalBool("isLock", false)) {
			lockSwitch.setChecked(true);
		}
		lockSwitch.setOnCheckedChangeListener(new LockSwitchListener(this));
	}

	/**
	 * True while the lock may not be turned on yet. It becomes false only after gesture setup
	 * answers OK, and true again each time the switch is turned off.
	 */
	boolean lockPending = true;

	final void startGestureSetup(int mode) {
		// Clears the stored gesture first so that the new screen records a fresh one; mode is the
		// request code that comes back in onActivityResult.
		TimiApplication.getInstance().getGestureLock().clear();
		Intent intent = new Intent(getApplicationContext(), CreateGesturePasswordActivity.class);
		startActivityForResult(intent, mode);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	private void showLoggedInState() {
		accountText.setText(UserPrefs.PrefsHelper.getGlobalString("username"));
		accountText.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		registerText.setVisibility(View.GONE);
		accountInfoText.setVisibility(View.VISIBLE);
		logoutText.setVisibility(View.VISIBLE);
		lastSyncText.setVisibility(View.VISIBLE);
	}

	private void onUserIdReceived(int userId) {
		// -1 is the default when the result carries no userId extra, and in that case no sync
		// starts.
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
		// Auto popup is off, so the listener's toast is the only feedback from the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		UmengUpdateAgent.forceUpdate(this);
	}

	final void exportMonthlyBill() {
		Book bucket = new Book();
		// The book is named with the current month using the pattern "MM月账本" and given type 0.
		bucket.setBookName(DateUtils.formatDate(new Date(), "MM月账本"));
		bucket.setBookType(0);
		BookManager.getInstance().addBook(bucket, false);
	}

	protected void syncUserData(int userId) {
		// Starts a new task on each call; the user id arrives as params[0].
		new SyncUserDataTask(this).execute(new Integer[] {
			userId
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK, such as a cancelled login or gesture screen, change nothing here,
		// and the switch stays off.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				// lockPending is cleared before setChecked so that the listener accepts the change
				// and saves isLock as true.
				lockPending = false;
				lockSwitch.setChecked(true);
			} else {
				// Every OK result other than 12 counts as a sign-in; codes 0 and 1 differ only in
				// their toast.
				if (requestCode == 0) {
					LoadingDialogs.showToast(this, "登录成功");
				} else if (requestCode == 1) {
					LoadingDialogs.showToast(this, "注册成功");
				}
				showLoggedInState();
				// For example, an extra holding 42 starts a data pull for user 42.
				onUserIdReceived(data.getIntExtra("userId", -1));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consumeType_tv_local:
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
			break;
		case R.id.textView2:
			startActivityForResult(new Intent(this, RegistActivity.class), 1);
			break;
		case R.id.SessionTitle_BT_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.relativeLayoutLockContainer:
			// Tapping the row only flips the switch; turning it on still goes through
			// LockSwitchListener's gesture check.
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
			startActivity(new Intent(this, BookManagerActivity.class));
			break;
		case R.id.settings_BT_Feedback:
			new FeedbackAgent(this).startFeedbackActivity();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.settings_BT_update:
			checkForUpdate();
			break;
		case R.id.settings_BT_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.settings_TV_logout:
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出吗?").setPositiveButton("确定", new LogoutConfirmListener(this)).setNegativeButton("取消", null).show();
			break;
		case R.id.settings_BT_favorite_background:
			startActivity(new Intent(this, FavoriteBackground.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initViews();
		// The starting rows follow the session at creation time; later changes come through
		// onActivityResult and the logout dialog.
		if (UserSession.getInstance().isLoggedIn()) {
			showLoggedInState();
		} else {
			showLoggedOutState();
		}
	}

	/** Turning the lock on first asks for a gesture (request code 12); it is on once that screen answers OK. */
	static class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {
		final SettingsActivity activity;
		LockSwitchListener(SettingsActivity activity) {
			this.activity = activity;
		}
		@Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// After gesture setup answers OK, lockPending is false, so checking saves isLock true.
			// Unchecking later saves false and sets lockPending back to true, so the next check
			// asks for a gesture again.
			if (isChecked && activity.lockPending) {
				// A change made while the listener runs is not passed to it again.
				button.setChecked(false);
				activity.startGestureSetup(12);
				return;
			}
			activity.lockPending = !isChecked;
			UserPrefs.PrefsHelper.putGlobalBool("isLock", isChecked);
		}
	}

	/** Signs out as the "mine" tab does, then shows the signed-out rows. */
	static class LogoutConfirmListener implements DialogInterface.OnClickListener {
		final SettingsActivity activity;
		LogoutConfirmListener(SettingsActivity activity) {
			this.activity = activity;
		}
		@Override public void onClick(DialogInterface dialog, int which) {
			// The id is read before setCurrentUserId(0L) resets the session.
			TimiApiClient.getInstance().logout(UserSession.getInstance().getId2()).subscribe();
			// The logout request is subscribed with no callback, so the local sign-out goes ahead
			// without waiting for its answer.
			UserSession.getInstance().setCurrentUserId(0L);
			// Fires after the session id has been reset to 0, so listeners see the signed-out
			// state.
			ContentNotifier.getInstance().notifyUserChanged();
			BillRepository.getInstance().clearCache();
			BookManager.getInstance().createDefaultBook();
			BillRepository.getInstance().clearCache();
			LoadingDialogs.showToast(activity, "退出成功!");
			activity.showLoggedOutState();
		}
	}

	static class UpdateCheckListener implements UmengUpdateListener {
		final SettingsActivity activity;
		UpdateCheckListener(SettingsActivity activity) {
			this.activity = activity;
		}
		@Override public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// Only the Yes and No statuses get their own message; every other status shows the
			// retry toast.
			if (updateStatus == UpdateStatus.Yes) {
				LoadingDialogs.showToast(activity, "发现新版本 " + updateInfo.version);
			} else if (updateStatus == UpdateStatus.No) {
				LoadingDialogs.showToast(activity, "已是最新版本");
			} else {
				LoadingDialogs.showToast(activity, "检查更新失败，请稍后再试");
			}
		}
	}

	/** After a sign-in, pulls the user's categories, books and budgets, then shows the sync time. */
	static class SyncUserDataTask extends AsyncTask<Integer, Void, Void> {
		final SettingsActivity activity;
		SyncUserDataTask(SettingsActivity activity) {
			this.activity = activity;
		}
		@Override protected Void doInBackground(Integer... params) {
			// The task's own work ends right after subscribing. The sync time is stored and shown
			// only when the pull reports success.
			SyncManager.getInstance().pullAllOnLogin(params[0]).subscribe(new EmptyResultSubscriber<Void>() {
				@Override public void onSuccess(Void result) {
					UserSession.getInstance().setLastSyncTime(System.currentTimeMillis());
					activity.lastSyncText.setText("上次同步：" + DateUtils.formatDateTime(System.currentTimeMillis()));
				}
			});
			return null;
		}
	}
}
