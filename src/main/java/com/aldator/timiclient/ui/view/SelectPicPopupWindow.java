/*
 * Popup window with two separate uses, chosen by constructor. The first shows the photo menu:
 * cancel dismisses, the other three buttons go to the caller's listener, delete shows only when
 * paySize is 1, and dismissing hides the optional rootView. The second fills the screen with a
 * budget summary over a dim background and dismisses on any finger lift. It then uses percent to
 * pass the remaining amount and rate to the BudgetView and to pick advice text. water and the
 * tv_budget fields are set only by the second constructor, and percent needs them.
 */
package com.aldator.timiclient.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Book;

import app.common.DateUtils;
import app.common.Logger;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_del, btn_cancel;
	private View mMenuView;
	private TextView tv_budget1;
	private TextView tv_budget2;
	private TextView tv_budget3;
	private BudgetView water;


	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int paySize, final View rootView) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_new, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(context ,R.anim.footer_appear));

		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_del = (Button) mMenuView.findViewById(R.id.btn_del);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 取消按钮
		// 设置按钮监听

		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_del.setOnClickListener(itemsOnClick);

		// Any paySize other than exactly 1 hides delete.
		if (paySize ==1 ){
			btn_del.setVisibility(View.VISIBLE);
		}else {
			btn_del.setVisibility(View.GONE);
		}

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.popwin_anim_style);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch coordinates are relative to mMenuView, so a lift above the top of
				// pop_layout closes the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches mMenuView itself.
				return true;
			}
		});
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// rootView may be null; then dismissal has no side effect here.
				if (rootView != null){
					rootView.setVisibility(View.GONE);
				}
			}
		});
	}

	public SelectPicPopupWindow(Activity context, Book book){
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout. budget_popupwindow, null);
		water = (BudgetView) mMenuView.findViewById(R.id. water);
		tv_budget1 = (TextView) mMenuView.findViewById(R.id.tv_budget1);
		tv_budget2 = (TextView) mMenuView.findViewById(R.id.tv_budget2);
		tv_budget3 = (TextView) mMenuView.findViewById(R.id.tv_budget3);
		TextView tv= (TextView) mMenuView.findViewById(R.id.tv_time);
		tv.setText(DateUtils.formatBillingDay(book.getBudgetTimeDay() ,"MM月dd日"));

		TextView tv_bookname = (TextView) mMenuView.findViewById(R.id.tv_bookname);
        if (!TextUtils.isEmpty(book.getBookName())){
            tv_bookname.setText(book.getBookName());
        }
		// 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Scales the content from half size to full size around its centre.
        this.mMenuView.startAnimation(new ScaleAnimation(0.5f ,1f ,0.5f ,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听，触屏抬起时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

        percent(book.getPay(),book.getBudget());
	}

	/**
	 * The surplus rate is (budget - pay) / budget. Budget 1000 and pay 800 give 200 and 0.2, which
	 * falls in the middle tier: above 0.15 and at most 0.3. Overspending gives a negative rate and
	 * the first tier. A zero budget gives an infinite or NaN rate, and NaN fails both tests, so it
	 * reaches the last tier.
	 */
	private void percent(double uncost, double budgeting) {
		double surplus= budgeting-uncost;
		float ff = (float) (surplus/budgeting);
		Logger.log("rate:"+ff);
		// Remaining amount with two decimals, such as 200.00; String.format uses the default
		// locale.
		water.setShengyu(String.format("%.2f" ,surplus));
		water.setScale(ff);
		if (ff <= 0.15) {
			tv_budget1.setText("月结余状况存在问题");
			tv_budget2.setText("请将结余率努力到20%");
			tv_budget3.setText("健康的收支是未来财富增长的基础！");
		} else if (ff<=0.3){
			tv_budget1.setText("月结余状况有风险");
			tv_budget2.setText("请将结余率维持到30%");
			tv_budget3.setText("少剁手，多开源，快步告别亚健康！");
		} else {
			tv_budget1.setText("月结余率健康");
			tv_budget2.setText("请保持");
			tv_budget3.setText("保值投资，才能更快进行财富积累！");
		}
	}


}
