/*
 * Static helpers for toasts and for app-wide loading, input and custom dialogs, whose current
 * instances sit in static fields so a later call from anywhere can dismiss them. The loading
 * dialog is shown through a Handler post; the queued Runnable and its Handler are kept so
 * dismissLoadingDialog or a newer show can remove it before it runs, which keeps an early dismiss
 * from being followed by a dialog appearing.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class LoadingDialogs
{

	/**
	 * Last loading dialog created by showLoadingDialog; it is public, and setLoadingDialog can
	 * also replace it.
	 */
	public static ProgressDialog loadingDialog;

	public static ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}


	public static ProgressDialog setLoadingDialog(ProgressDialog loadingDialogin) {
		loadingDialog=loadingDialogin;
		return loadingDialog;
	}


	public static Dialog inputDialog;
	public static Dialog customDialog;

	/**
	 * Set together when a loading dialog is posted and cleared together when it runs or is
	 * cancelled; non-null means a show is still queued.
	 */
	private static Handler loadingHandler;
	private static Runnable pendingLoading;

	private static void cancelPendingLoading()
	{
		if (loadingHandler != null && pendingLoading != null)
		{
			loadingHandler.removeCallbacks(pendingLoading);
		}
		loadingHandler = null;
		pendingLoading = null;
	}

	public static void dismissCustomDialog()
	{
		// The field is cleared only when the dialog was showing; a hidden dialog stays referenced
		// until the next show replaces it.
		if (customDialog != null && customDialog.isShowing())
		{
			customDialog.cancel();
			customDialog = null;
		}
	}

	public static void dismissInputDialog()
	{
		if (inputDialog != null && inputDialog.isShowing())
		{
			inputDialog.cancel();
			inputDialog = null;
		}
	}

	public static void dismissLoadingDialog()
	{
		cancelPendingLoading();
		if (LoadingDialogs.getLoadingDialog() != null && LoadingDialogs.getLoadingDialog().isShowing())
		{
			LoadingDialogs.getLoadingDialog().dismiss();
		}
	}

	public static void showCustomDialog(View.OnClickListener onclicklisenter, Context context, View view, String context_text)
	{
		view.findViewById(R.id.bt_ok_0).setOnClickListener(onclicklisenter);
		// Only the cancel button closes the dialog here; the OK handler gets no automatic
		// dismissal.
		view.findViewById(R.id.bt_cancle_0).setOnClickListener(new View.OnClickListener()
		{

			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				LoadingDialogs.dismissCustomDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		TextView tv_importexpense = (TextView) view.findViewById(R.id.tv_prompt_content);
		tv_importexpense.setText(context_text);
		customDialog = new Dialog(context, R.style.custom_window_dialog);
		customDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		customDialog.show();
	}

	public static void showErrorDialog(Context context, String content)
	{
		if (TextUtils.isEmpty(content))
		{
			// Null or empty content is replaced with a fixed fallback text.
			content = "未知错误";
		}

		// Any exception while building or showing the alert is printed and swallowed, so callers
		// never see a failure.
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(content).setNegativeButton("取消", null).show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showInputDialog(View.OnClickListener onclicklisenter, Context context, View view, int typeid, String typenameString, Integer maxlenth)
	{
		view.findViewById(R.id.bt_ok).setOnClickListener(onclicklisenter);
		// Both buttons share one listener, which has to tell them apart by view id.
		view.findViewById(R.id.bt_cancle).setOnClickListener(onclicklisenter);
		TextView tv_typeName = (TextView) view.findViewById(R.id.tv_typeName);
		ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
		// typeid is a drawable resource id; zero or negative keeps the layout's own image.
		if (typeid > 0)
			iv_type.setBackgroundResource(typeid);
		if (!TextUtils.isEmpty(typenameString))
			tv_typeName.setText(typenameString);
		EditText et_input = (EditText) view.findViewById(R.id.et_input);
		// maxlenth is unboxed here, so a null value throws; zero or less sets no length limit.
		if (maxlenth > 0)
		{
			InputFilter[] filters = { new InputFilter.LengthFilter(maxlenth) };
			et_input.setFilters(filters);
		}

		et_input.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
		imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);

		inputDialog = new Dialog(context, R.style.custom_window_dialog);
		ViewParent mParentView = view.getParent();
		// A view can have only one parent, so a view reused from an earlier dialog is detached
		// first; adding it while still attached would throw.
		if (mParentView != null)
		{
			((ViewGroup) mParentView).removeView(view);
		}
		inputDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputDialog.setCanceledOnTouchOutside(false);
		inputDialog.show();
	}

	public static void showLoadingDialog(final Context context, final String message)
	{
		cancelPendingLoading();
		// Only one loading dialog is kept on screen; the replacement appears once the posted
		// Runnable runs on the Looper of the calling thread.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		Handler handler = loadingHandler = new Handler();
		handler.post(pendingLoading = new Runnable()
		{

			@Override
			public void run()
			{
				loadingHandler = null;
				pendingLoading = null;
				setLoadingDialog(new ProgressDialog(context));
				// A null or empty message gets a fixed default waiting text.
				if (StringUtils.isEmpty(message) || message.trim() == null)
				{
					loadingDialog.setMessage("请等候，数据加载中……");
				} else
				{
					loadingDialog.setMessage(message);
				}
				getLoadingDialog().show();
				getLoadingDialog().setCanceledOnTouchOutside(false);
				getLoadingDialog().setCancelable(true);
			}
		});
	}

	/**
	 * message is a string resource id, which Toast.makeText resolves.
	 */
	public static void showToastById(Context context, int message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

	}

	public static void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
