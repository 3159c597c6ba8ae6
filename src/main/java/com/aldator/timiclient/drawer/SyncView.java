/*
 * A sidebar sync button whose icon spins while a full data sync runs and then shows a success or
 * failure icon. A click checks login, then network connectivity and the INTERNET permission, and
 * starts SyncManager.syncAllData() only when mStatus is FINISH. The subscriber's success or error
 * callback calls finishSync, which stops the endless spin and runs a new SyncFinishAnimator. That
 * animator turns the icon the rest of the way to 360 degrees, shows the result, and only
 * afterwards resets mStatus to FINISH. Clicks during a sync or its closing animation therefore
 * start nothing. An optional OnEventListener hears the start and the result.
 */
package com.aldator.timiclient.drawer;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbelio.android.PermissionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;

import app.common.stats.EventTracker;
import app.ads.UserSession;
import app.common.DialogFactory;
import app.common.LoadingDialogs;
import app.common.ToastUtils;
import app.common.WebUtils;
import app.content.BillRepository;
import app.net.callback.EmptyResultSubscriber;
import app.network.SyncManager;

/**
 * 侧边栏同步按钮
 */
public class SyncView extends FrameLayout implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mIconIv;
	private ObjectAnimator mSyncingAnimator;

	/**
	 * Set to SYNCING by startSync. It returns to FINISH only inside SyncFinishAnimator's delayed
	 * callbacks: 500 ms after a failed run ends, or 1100 ms after a successful one.
	 */
	private int mStatus = FINISH;
	public static final int FINISH = 1;//停止
	public static final int SYNCING = 2;//同步中

	private OnEventListener mOnEventListener;

	public void setOnEventListener(OnEventListener listener){
		mOnEventListener = listener;
	}

	public SyncView(Context context) {
		this(context, null);
	}

	public SyncView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

		public SyncView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mInflater.inflate(R.layout.view_sync, this, true);
		mIconIv = (ImageView) findViewById(R.id.sync_icon);
		// Must follow the lookup of mIconIv, because the animator targets that view.
		initSyncingAnimator();
		setOnClickListener(this);
	}

	private void initSyncingAnimator() {
        // One full turn per 1000 ms at constant speed, repeating until finishSync cancels it.
        mSyncingAnimator = ObjectAnimator.ofFloat(mIconIv, "rotation", 0, 360).setDuration(1000);
        mSyncingAnimator.setInterpolator(new LinearInterpolator());
        mSyncingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mSyncingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    public void startSync() {
        mStatus = SYNCING;
        mSyncingAnimator.start();

		if (mOnEventListener != null) {
			mOnEventListener.onStart();
		}
    }

    public void finishSync(boolean success) {
        // Cancelling leaves the icon at whatever angle it had reached. The finishing animator
        // reads that angle when it is constructed on the next line.
        mSyncingAnimator.cancel();
        new SyncFinishAnimator().startAnimation(success);
    }

	/**
	 * A fresh instance is made for each finish and listens only to its own animator. Its success
	 * flag is set in startAnimation before the animator starts.
	 */
	public class SyncFinishAnimator implements Animator.AnimatorListener {
    	public Animator mAnimator;
    	public boolean success;

    	public SyncFinishAnimator() {
			// Finishes the current turn in a fixed 1000 ms. For example, from 90 degrees it turns
			// the remaining 270 degrees.
			mAnimator = ObjectAnimator.ofFloat(mIconIv, "rotation", mIconIv.getRotation(), 360).setDuration(1000);
			mAnimator.setInterpolator(new LinearInterpolator());
			mAnimator.addListener(this);
		}

		public void startAnimation(boolean success) {
			this.success = success;
			mAnimator.start();
		}

		@Override
		public void onAnimationStart(Animator animation) {
			mIconIv.setImageResource(R.drawable.sync_finished_icon);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			//动画结束后显示结果图标 成功时600毫秒后恢复同步图标
			mIconIv.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (success) {
						mIconIv.setImageResource(R.drawable.sync_success_icon);
						mIconIv.postDelayed(new Runnable() {
							@Override
							public void run() {
								mIconIv.setImageResource(R.drawable.sync_finished_icon);
								mStatus = FINISH;
							}
						}, 600);
					} else {
						mIconIv.setImageResource(R.drawable.sync_fail_icon);
						mStatus = FINISH;
					}
					// The listener is told at the 500 ms mark. On success this comes before the
					// icon reverts and before mStatus is reset.
					if (mOnEventListener != null) {
						mOnEventListener.onFinish(success);
					}
				}
			}, 500);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
    }

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Tracked before any check, so every click is counted, including ones that are turned away
		// below.
		EventTracker.trackBpageSynchronize();
		// Each early return records the click for analytics itself, because it leaves before the
		// call at the end of the method.
		if (!UserSession.getInstance().isLoggedIn()) {
			new LoginPromptDialog(getContext()).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		// Being offline or lacking the INTERNET permission opens a dialog whose confirm button
		// leads to the FAQ and feedback screen.
		if (!WebUtils.isNetworkConnected()
				|| !PermissionUtils.hasPermission(Manifest.permission.INTERNET)) {
			DialogFactory.showFollowDialog(getContext(), "提示", "您尚未开启网络权限，点击查看开启方法",
					"查看", new DialogFactory.DialogCallback() {
						@Override
						public void onConfirm() {
							FaqAndFeedbackActivity.invoke(getContext(), true);
						}

						@Override
						public void onCancel() {
						}
					}).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		// A click while SYNCING falls through to the tracking call and does nothing else.
		if (mStatus == FINISH) {
			startSync();

			SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber<Void>() {


				@Override
				public void onErrorMessage(String errorMsg) {
					//网络错误时不Toast
					if (!errorMsg.equals("网络错误")) {
						ToastUtils.showToast(mContext, errorMsg, 1000);
					}
					super.onErrorMessage(errorMsg);
					finishSync(false);
				}

				@Override
				public void onFinished(boolean success, Void data, Throwable error) {
					super.onFinished(success, data, error);
				}

				@Override
				public void onSuccess(Void msg) {
					super.onSuccess(msg);
					finishSync(true);
					if(!BillRepository.getInstance().hasLocalData()){
						LoadingDialogs.showToast(mContext,"尚有未同步账目，请继续点击同步！");
					}

				}

				@Override
				public void onStart() {
					super.onStart();
				}

			});
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * onStart runs inside startSync, right after the spin begins. onFinish runs 500 ms after the
	 * closing animation ends.
	 */
	public interface OnEventListener{
    	void onStart();
    	void onFinish(boolean success);
	}
}
