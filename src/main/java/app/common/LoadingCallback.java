/*
 * Relays each request event to the caller's ResultSubscriber held in ShowSubscriber, first storing
 * into the LoadingSubscriber the message its dismiss listener will present, and closes the
 * progress dialog when the request finishes.
 */
package app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import app.net.callback.ResultSubscriber;

public class LoadingCallback extends ResultSubscriber
{
	
	public final ShowSubscriber	showSubscriber;
	
	public LoadingCallback(ShowSubscriber showSubscriber) {
		this.showSubscriber=showSubscriber;
	}
	
	@Override
	public void onStart()
	{
		showSubscriber.callback.onStart();
	}
	
	@Override
	public void onErrorMessage(String result)
	{
		// Empty or null text falls back to the default error message, so the dismiss listener
		// still has something to show.
		if (!TextUtils.isEmpty(result)){
			LoadingSubscriber.setErrorMessage(showSubscriber.loadingSubscriber, result);
		}else{
			LoadingSubscriber.setErrorMessage(showSubscriber.loadingSubscriber , showSubscriber.defaultErrorMessage);
		}
		showSubscriber.callback.onErrorMessage(result);
	}
	
	@Override
	public void onFinished(boolean isSuccess, Object result, Throwable t)
	{
		
		try
		{
			if (showSubscriber.dialog != null && showSubscriber.dialog.isShowing())
			{
				Activity mActivity = showSubscriber.dialog.getOwnerActivity();
				
				// Dismisses unless the owner activity exists and is finishing; if this check
				// throws, the catch still dismisses a showing dialog before the caller is told.
				if ((mActivity != null && !mActivity.isFinishing())
						|| mActivity == null)
				{
					showSubscriber.dialog.dismiss();
				}
			}
		} catch (Exception e)
		{
			if (showSubscriber.dialog != null && showSubscriber.dialog.isShowing())
			{
				showSubscriber.dialog.dismiss();
			}
		}
		showSubscriber.callback.onFinished(isSuccess, result, t);
	}
	
	@Override
	public void onSuccess(Object result)
	{
		// The success text goes into the errorMessage slot, so the dismiss listener presents it
		// the same way as an error.
		LoadingSubscriber.setErrorMessage(showSubscriber.loadingSubscriber, showSubscriber.successMessage);
		showSubscriber.callback.onSuccess(result);
	}
}
