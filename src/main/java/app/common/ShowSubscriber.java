/*
 * Starts the request when its progress dialog appears: onShow subscribes to the observable with a
 * LoadingCallback wrapping this object, and stores the Subscription in the LoadingSubscriber so
 * its cancel listener can unsubscribe it.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.net.callback.ResultSubscriber;
import rx.Observable;

public class ShowSubscriber implements DialogInterface.OnShowListener
{
	
	public final LoadingSubscriber loadingSubscriber;
	public final String successMessage;
	public final String defaultErrorMessage;
	public final Observable	observable;
	public final ResultSubscriber	callback;
	/**
	 * The same dialog that LoadingCallback dismisses when the request finishes.
	 */
	public final ProgressDialog dialog;
	
	public ShowSubscriber(LoadingSubscriber loadingSubscriberin, Observable observablein,
			ResultSubscriber callbackin, String successmessage,String defaulterrormessage,ProgressDialog dialogin) {
		loadingSubscriber=loadingSubscriberin;
		observable=observablein;
		callback=callbackin;
		successMessage=successmessage;
		defaultErrorMessage=defaulterrormessage;
		dialog=dialogin;
	}
	
	@Override
	public void onShow(DialogInterface dialog)
	{
		LoadingSubscriber.setSubscription(loadingSubscriber, observable.subscribe(new LoadingCallback(ShowSubscriber.this)));
	}

}
