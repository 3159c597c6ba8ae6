/*
 * Shows a progress dialog for an Rx Observable: the dialog's show listener, a ShowSubscriber,
 * subscribes to it, LoadingCallback relays events and writes errorMessage, and this class's
 * dismiss listener then presents that message. Cancelling the dialog unsubscribes and reports a
 * user-cancel error and a failed finish to the caller.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.aldator.timiclient.ui.FaqAndFeedbackActivity;

import app.net.callback.ResultSubscriber;
import rx.Observable;
import rx.Subscription;

/**
 * 订阅期间显示加载对话框，结束后提示结果
 */
public class LoadingSubscriber<T>
{

	/**
	 * Set by ShowSubscriber once the dialog is shown; null before that.
	 */
	public Subscription subscription;
	/**
	 * Text presented on dismiss; LoadingCallback stores the success text here as well as errors.
	 */
	public String errorMessage;

	public LoadingSubscriber(final Observable<T> observable, final ResultSubscriber<T> subscriber, final Context context,
			String waitingmessaage, String successmessaage, String errormessage)
	{
		// Defaults to a cancelable dialog.
		this(observable, subscriber, context, waitingmessaage, successmessaage, errormessage, true);
	}

	public static Subscription getSubscription(LoadingSubscriber loadingSubscriber)
	{
		return loadingSubscriber.subscription;
	}

	public static Subscription setSubscription(LoadingSubscriber loadingSubscriber, Subscription subscription)
	{
		loadingSubscriber.subscription = subscription;
		return subscription;
	}

	public static String getErrorMessage(LoadingSubscriber loadingSubscriber)
	{
		return loadingSubscriber.errorMessage;
	}

	public static String setErrorMessage(LoadingSubscriber loadingSubscriber, String errorMessage)
	{
		loadingSubscriber.errorMessage = errorMessage;
		return errorMessage;
	}

	public LoadingSubscriber(final Observable<T> observable, final ResultSubscriber<T> subscriber, final Context context,
			String waitingmessaage, String successmessage, String defaulterrormessage, boolean cancelable)
	{
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.setMessage(waitingmessaage);
		dialog.setOnShowListener(new ShowSubscriber(this, observable, subscriber, successmessage,defaulterrormessage,dialog));
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				subscription.unsubscribe();
				try
				{
					// An exception thrown by the caller's onErrorMessage is printed, so onFinished
					// still runs.
					subscriber.onErrorMessage("用户取消");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				subscriber.onFinished(false, null, new RuntimeException("用户取消"));
			}

		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Empty text, such as an empty success message, shows nothing.
				if (TextUtils.isEmpty(errorMessage)){
					return;
				}
				// One specific fixed text gets a dialog that opens FaqAndFeedbackActivity on
				// confirm; any other text is toasted for 1000 ms.
				if (errorMessage.equals("请检查你的网络设置")){
					DialogFactory.showFollowDialog(context, "提示",
							"您尚未开启网络权限，点击查看开启方法", "查看", new DialogFactory.DialogCallback()
							{
								
								@Override
								public void onConfirm()
								{
									FaqAndFeedbackActivity.invoke(context, true);
								}
								
								@Override
								public void onCancel()
								{
									
								}
							}).show();
					}else{
				ToastUtils.showToast(context, errorMessage, 1000L);
				}
			}
		});
		
		// Showing fires the show listener, so the request starts only after this call.
		dialog.show();
		

	}

}
