/*
 * Starts an Alipay payment on a worker thread and reports the outcome back on the thread that owns
 * payHandler. pay first checks that some installed app answers the alipays scheme, then reduces a
 * full URL to its encoded query string. It runs PayTask.payV2 off the UI thread because that call
 * blocks until the user leaves the payment flow. The raw result map goes to payHandler as message
 * 1; the handler wraps it in PayResult, posts a PayEvent on the default EventBus and shows a
 * toast. The singleton keeps the last activity passed to pay, and the handler reads it later.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;

import app.event.PayEvent;

import java.util.Map;

public class AlipayPayer {

	public Activity activity;
	public static AlipayPayer instance;

	public static AlipayPayer getInstance() {
		if (instance == null) {
			instance = new AlipayPayer();
		}
		return instance;
	}

	public void pay(Activity activity, String payInfo) {
		this.activity = activity;
		if (!isAlipayInstalled(activity)) {
			Toast.makeText(activity, "请安装支付宝后再支付", Toast.LENGTH_LONG).show();
			return;
		}

		final String payParam;
		if (payInfo.contains("://")) {
			Uri uri = Uri.parse(payInfo);
			payParam = uri.getEncodedQuery();
		} else {
			payParam = payInfo;
		}

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// Passing true lets the SDK show its own loading UI. The call blocks this worker
				// thread until a result map is returned.
				Map<String, String> result = alipay.payV2(payParam, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// Hands the result to payHandler so the toast and the event happen on the thread
				// that created the handler, not on this worker.
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	public final Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" takes the success path with PayEvent(1). Any other status,
				// including a missing one, posts PayEvent(0) and shows the SDK's memo text.
				// Nothing is posted once activity is null.
				if (TextUtils.equals(resultStatus, "9000")) {
					if (activity != null) {
						EventBus.getDefault().post(new PayEvent(1));
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (activity != null) {
						EventBus.getDefault().post(new PayEvent(0));
						Toast.makeText(activity, memo, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Resolves a VIEW intent for the alipays scheme. A null component means no installed app can
	 * handle it.
	 */
	public boolean isAlipayInstalled(Context context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	public class PayResult {
		public String resultStatus;
		public String result;
		public String memo;

		/**
		 * Copies only the three known keys and ignores any others. A null map leaves all three
		 * fields null, which the handler treats as a failure.
		 */
		public PayResult(Map<String, String> rawResult) {
			if (rawResult == null) {
				return;
			}

			for (String key : rawResult.keySet()) {
				if (TextUtils.equals(key, "resultStatus")) {
					resultStatus = rawResult.get(key);
				} else if (TextUtils.equals(key, "result")) {
					result = rawResult.get(key);
				} else if (TextUtils.equals(key, "memo")) {
					memo = rawResult.get(key);
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
		}

		/**
		 * @return the resultStatus
		 */
		public String getResultStatus() {
			return resultStatus;
		}

		/**
		 * @return the memo
		 */
		public String getMemo() {
			return memo;
		}
	}
}
