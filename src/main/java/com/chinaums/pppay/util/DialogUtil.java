/*
 * Shows the app's dialogs and toasts: two-button confirm dialogs sized from the screen, a
 * one-button prompt, and a loading dialog. The loading dialog is held in the static
 * progressDialog. The show methods do nothing while it is set, appendProgressContent changes its
 * text, and dismissProgress closes it and clears the field, so these methods show at most one at a
 * time. DialogProgressbar picks its layout, position and animation from a style code and from
 * whether back may close it.
 */
package com.chinaums.pppay.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.R;
import com.chinaums.pppay.app.ClientInfo;

/**
 * 对话框封装
 */
public class DialogUtil {
	/**
	 * 进度条样式对话框
	 * <p/>
	 * 样式1,蓝色旋转进度条
	 */
	public static int styleRotationBlue = 1;
	/**
	 * 进度条样式对话框<p/>
	 * 样式2,平移动画进度条
	 */
	public static int styleProgress = 2;
	/**
	 * 进度条样式对话框<p/>
	 * 样式3,蓝色平移动画进度条
	 */
	public static int styleBlue = 3;
	
	/**
	 * Style 4: the special blue rotating layout, anchored at the bottom of the window with a 15 dp
	 * y offset.
	 */
	public static int styleBlueSpecial = 4;
	
	/**
	 * Style 5: the white rotating layout with a 15 dp y offset. Like styles 1, 3 and 4, it gets
	 * the transparent-background theme in showStyledProgress.
	 */
	public static int styleWhite = 5;
	
	public static void showConfirmDialog(Context context, String msg, int gravity, String btn1, String btn2, final View.OnClickListener listener1, final View.OnClickListener listener2){
		final Dialog dialog = new Dialog(context, R.style.POSPassportDialog);
		// Only outside touches are ignored; the dialog stays cancelable, so back still closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_confirm_no_title);
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		// Height is 85/284 and width 27/32 of the screen, multiplied before the integer divide: a
		// 1080 x 1920 screen gives 911 x 574 pixels.
		dialogParams.height = context.getResources().getDisplayMetrics().heightPixels * 85 / 284;
		dialogParams.width = context.getResources().getDisplayMetrics().widthPixels * 27 / 32;
		dialog.getWindow().setAttributes(dialogParams);
		
		TextView tvMsg = (TextView)dialog.findViewById(R.id.tv_msg);
		tvMsg.setGravity(gravity);
		tvMsg.setText(msg);
		
		final Button leftButton = (Button)dialog.findViewById(R.id.left_button);
		leftButton.setText(btn1);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener1!=null) {
					// The caller's listener receives the button itself. The dialog is cancelled
					// after it returns, whether or not a listener was given.
					listener1.onClick(leftButton);
				}
				dialog.cancel();
			}
		});
		final Button rightButton = (Button)dialog.findViewById(R.id.right_button);
		rightButton.setText(btn2);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener2!=null) {
					listener2.onClick(rightButton);
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Same size and close behaviour as showConfirmDialog, but with a title that is hidden when
	 * empty. Each button is hidden when its label is empty, so the dialog can show one button or
	 * none. The gravity applies to both the title and the message.
	 */
	public static void showTitledConfirmDialog(Context context, String title, String msg, int gravity, String btn1, String btn2,  final View.OnClickListener listener1, final View.OnClickListener listener2){
		final Dialog dialog = new Dialog(context, R.style.POSPassportDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_confirm_no_title);
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		dialogParams.height = context.getResources().getDisplayMetrics().heightPixels * 85 / 284;
		dialogParams.width = context.getResources().getDisplayMetrics().widthPixels * 27 / 32;
		dialog.getWindow().setAttributes(dialogParams);
	
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_title);
		tvTitle.setGravity(gravity);
		// Emptiness is judged by PayUtils.isEmpty, and GONE removes the title's space from the
		// layout.
		if (!PayUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}else {
			tvTitle.setVisibility(View.GONE);
		}
		
		
		TextView tvMsg = (TextView)dialog.findViewById(R.id.tv_msg);
		tvMsg.setGravity(gravity);
		tvMsg.setText(msg);
		
		final Button leftButton = (Button)dialog.findViewById(R.id.left_button);
		if (!PayUtils.isEmpty(btn1)) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(btn1);
			leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener1!=null) {
						listener1.onClick(leftButton);
					}
					dialog.cancel();
				}
			});
		}else {
			leftButton.setVisibility(View.GONE);
		}
		final Button rightButton = (Button)dialog.findViewById(R.id.right_button);
		if (!PayUtils.isEmpty(btn2)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(btn2);
			rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener2!=null) {	
						listener2.onClick(rightButton);
					}
					dialog.cancel();
				}
			});
		}else {
			rightButton.setVisibility(View.GONE);
		}
		
		dialog.show();
	}


	/**
	 * A one-button prompt that neither back nor an outside touch can close. The button dismisses
	 * it and then runs the given action, if any. The views are built in onCreate, which Dialog
	 * calls on the first show.
	 */
	public static class DialogOneButton extends Dialog implements View.OnClickListener {

		private TextView msg;
		private String message;
		private Button bn_dialog;
		private String bn_str;
		private Runnable runnable;

		private Context context;

		/**
		 * 
		 * @param context
		 * @param msg 信息
		 * @param r 主按钮动作
		 */
		public DialogOneButton(Context context, String msg, Runnable r) {
			super(context,R.style.umsDialogStyle);
			this.context = context;
			this.message = msg;
			this.runnable = r;
			// The button label defaults to the confirm string resource.
			this.bn_str = context.getResources().getString(R.string.confirm);
		}

		/**
		 * 
		 * @param context
		 * @param msg 信息
		 * @param bn 主按钮信息
		 * @param r 主按钮动作
		 */
		public DialogOneButton(Context context, String msg,String bn, Runnable r) {
			super(context,R.style.umsDialogStyle);
			this.message = msg;
			this.bn_str = bn;
			this.runnable = r;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (runnable != null) {
				runnable.run();
			}

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_prompt_one);
			bn_dialog= (Button)findViewById(R.id.bn_dialog_prompt_ob);
			msg = (TextView)findViewById(R.id.msg_dilaog_peompt_ob);
			bn_dialog.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.big_text_size));
			msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.big_text_size));
			
			ViewGroup.LayoutParams layoutParams = msg.getLayoutParams();
			// The message area is 74% of ClientInfo.getWidth() wide, its height is 37% of that
			// width, and the button height is 35% of that height, each truncated. A width of 1000
			// gives 740, 273 and 95 pixels.
			layoutParams.width = (int) (ClientInfo.getWidth() * 0.74);
			layoutParams.height =(int) (layoutParams.width * 0.37);

			bn_dialog.setHeight((int)(layoutParams.height*0.35));

			msg.setLayoutParams(layoutParams);
			msg.setText(message);
			bn_dialog.setText(bn_str);
			bn_dialog.setOnClickListener(this);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * 显示Toast
	 *
	 * @param info
	 */
	public static void showToast(Context context, String info) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * 显示Toast
	 *
	 * @param id
	 */
	public static void showToastRes(Context context, int id) {
		Toast toast = Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * 普通进度条
	 *
	 * @param msg
	 */
	public static void showProgress(Context context, String msg, boolean out_cancel) {
		// Returns without showing if progressDialog already holds a dialog, so repeated calls do
		// not stack dialogs; dismissProgress must run before the next one.
		if (progressDialog != null || context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = new DialogProgressbar(context, msg, out_cancel);
		// show() can still throw if the activity's window is gone. The exception is printed, and
		// progressDialog stays set until dismissProgress clears it.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带样式的进度条
	 *
	 * @param msg
	 */
	public static void showStyledProgress(Context context, String msg,
								   boolean out_cancel, int styleCode) {
		if (progressDialog != null || context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Styles 1, 3, 4 and 5 use the transparent-background theme. Style 2 and any other code
		// use the gray-background theme, which is also what the three-argument DialogProgressbar
		// constructor uses.
		if (1 == styleCode || 3 == styleCode || 4 == styleCode || 5 == styleCode) {
			progressDialog = new DialogProgressbar(context, msg, out_cancel,styleCode,R.style.umsLoadingDialogTransparentBGStyle);
		}else{
			progressDialog = new DialogProgressbar(context, msg, out_cancel,styleCode,R.style.umsLoadingDialogGrayBGStyle);
		}

		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 追加内容
	 * @param context
	 * @param msg
	 * @param info
	 */
	public static void appendProgressContent(Context context, String msg, String info) {
		// Replaces the text rather than appending to it: the text becomes msg followed by info,
		// with a null info treated as empty. Does nothing when no dialog is held or the activity
		// is finishing.
		if (progressDialog == null) {
			return;
		}
		if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog.setContent(msg + (info==null?"":info));
	}
	/**
	 * 追加内容
	 * @param context
	 * @param id
	 * @param info
	 */
	public static void appendProgressContentRes(Context context, int id, String info) {
		// Needs a non-null context, because the string is resolved before appendProgressContent's
		// checks run.
		String msg = context.getResources().getString(id);
		appendProgressContent(context,msg,info);

	}

	/**
	 * 显示自定义进度条
	 * @param context
	 * @param id
	 * @param out_cancel
	 * @param styleCode
	 */
	public static void showStyledProgressRes(Context context, int id, boolean out_cancel, int styleCode) {
		showStyledProgress(context,context.getResources().getText(id).toString(),out_cancel,styleCode);
	}
	/**
	 * 关闭进度条
	 */
	public static void dismissProgress() {
		// Dismisses only a showing dialog. The field is cleared even if dismiss threw, so a later
		// show call can create a new dialog.
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		progressDialog = null;
	}

	/**
	 * Set by the show methods and cleared only by dismissProgress, including after a failed
	 * show(). The show methods check it to keep a single instance.
	 */
	public static DialogProgressbar progressDialog;

	/**
	 * The loading dialog. onCreate picks the layout from style and canCancel, then starts an
	 * endless animation on the progress_bar image and sets the message. setContent changes the
	 * text later and relies on onCreate having run, which happens on the first show().
	 */
	public static class DialogProgressbar extends Dialog implements View.OnClickListener {
		public TextView msg;
		public ImageView anim_imageView;
		public LinearLayout loadRootView;
		private Context context;
		private String message;
		public TextView back;
		/**
		 * Taken from out_cancel. When true, back closes the dialog and the full-screen cancel
		 * layouts are used.
		 */
		private boolean canCancel = false;

		/**
		 * Stays 0 with the three-argument constructor, which selects the default rotating layout
		 * and the rotation animation.
		 */
		private int style = 0;

		public DialogProgressbar(Context context, String msg, boolean out_current) {
			super(context,R.style.umsLoadingDialogGrayBGStyle);
			this.message = msg;
			this.context = context;
			this.canCancel = out_current;
		}

		public DialogProgressbar(Context context, String msg, boolean out_current,int style,int theme) {
			super(context,theme);
			this.message = msg;
			this.context = context;
			this.canCancel = out_current;
			this.style = style;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onBackPressed() {
			if (canCancel) {
				// With canCancel, back first clears the shared progressDialog so later show calls
				// work, then super cancels the dialog. Otherwise setCancelable(false) in onCreate
				// makes super do nothing.
				DialogUtil.dismissProgress();
			}
			super.onBackPressed();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!canCancel) {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				// Styles 1, 3, 4 and 5 set a 15 dp y offset, converted by PayUtils.dpToPx, and
				// style 4 also anchors at the bottom. Style 2 and the default use their layout
				// without changing the window.
				switch (style) {
				case 1:
					setContentView(R.layout.dialog_progressbar_rotation_style_blue);
					attributes.x = 0;
			        attributes.y = PayUtils.dpToPx(context, 15);
					onWindowAttributesChanged(attributes);
					break;
				case 2:
					setContentView(R.layout.dialog_progressbar);
					break;
				case 3:
					setContentView(R.layout.dialog_progressbar_blue);
					attributes.x = 0;
			        attributes.y = PayUtils.dpToPx(context, 15);
					onWindowAttributesChanged(attributes);
					
					break;
				case 4:
					setContentView(R.layout.dialog_progressbar_rotation_style_blue_special);
					attributes.gravity=Gravity.BOTTOM;
					attributes.x = 0;
			        attributes.y = PayUtils.dpToPx(context, 15);
					onWindowAttributesChanged(attributes);
					
					break;
				case 5:
					setContentView(R.layout.dialog_progressbar_rotation_style_white);
					attributes.x = 0;
			        attributes.y = PayUtils.dpToPx(context, 15);
					onWindowAttributesChanged(attributes);
					break;
				default:
					setContentView(R.layout.dialog_progressbar_rotation_style);
					break;					
				}

				loadRootView = (LinearLayout)findViewById(R.id.loadRootView);
				setCancelable(false);

			}else {
				// Styles 2 and 3 get the translate-style cancel layout; every other style gets the
				// rotation one.
				if (2 == style || 3 == style) {
					setContentView(R.layout.dialog_progressbar_can_cancel);
				}else {
					setContentView(R.layout.dialog_progressbar_rotation_style_can_cancel);
				}
				back = (TextView)findViewById(R.id.back);
				loadRootView = (LinearLayout)findViewById(R.id.loadRootView);
                ViewGroup.LayoutParams layoutParams2 = loadRootView.getLayoutParams();
				// The root view is stretched to the full screen width and height in pixels.
				layoutParams2.width =  context.getResources().getDisplayMetrics().widthPixels;
				layoutParams2.height =  context.getResources().getDisplayMetrics().heightPixels;
				loadRootView.setLayoutParams(layoutParams2);
				back.setOnClickListener(this);
			}
			msg = (TextView)findViewById(R.id.msg);
			anim_imageView = (ImageView)findViewById(R.id.progress_bar);
			// Styles 2 and 3 move the image from 15 px left to 15 px right over 1200 ms,
			// restarting each time. The others spin it linearly, one turn per 800 ms, around a
			// point at 49% of its width and 50% of its height.
			if (2 == style || 3 == style ) {
                TranslateAnimation ta = new TranslateAnimation(-15,15, 0, 0);
                ta.setDuration(1200);
                ta.setRepeatCount(TranslateAnimation.INFINITE);
                anim_imageView.startAnimation(ta);
			}else {
                RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.49f,  Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(800);
                ra.setRepeatCount(Animation.INFINITE);
                ra.setRepeatMode(RotateAnimation.RESTART);
                ra.setInterpolator(new LinearInterpolator());
                anim_imageView.startAnimation(ra);
			}
			msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.normal_text_size));
			msg.setText(message);
			setCanceledOnTouchOutside(false);
		}

		/**
		 * 设置进度条的信息
		 * @param msg
		 */
		public void setContent(String msg) {
			this.msg.setText(msg);
		}
	}

}
