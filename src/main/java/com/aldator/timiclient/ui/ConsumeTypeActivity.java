/*
 * Lets the user key in a bill amount, pick its category from paged grids, and optionally add a
 * remark and a date, then hands a BookItem back to the caller through setResult. Every keypad
 * press arrives in onClick, which dispatches to small helpers that share inputBuffer, amounts,
 * equalsPending, operatorCount and negateFlag. The formatted text in amountText is what handleOk
 * finally validates and parses. Category grids are filled in the background by LoadItemsTask and
 * reloaded when a ContentObserver hears that the chosen categories changed. The date wheels live
 * in a popup and write their choice into dateText, which handleOk parses back into the item's
 * time.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldator.timiclient.AppConfig;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.adapter.MyViewPagerAdapter;
import app.bills.item.CategoryLevel1Dao;
import app.mitator.db.BillsDbHelper;
import com.aldator.timiclient.domain.BookItem;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.view.OnWheelChangedListener;
import app.ui.widget.WheelArrayAdapter;
import com.aldator.timiclient.ui.view.WheelView;
import com.aldator.timiclient.utils.CommonUtils;
import app.ads.BookManager;
import app.ads.UserSession;
import app.common.Logger;
import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.content.UserPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance is the click listener for every keypad button, the dialog buttons, and the remark
 * and time buttons, and the item-click listener for all grids; only the first grid also reports
 * long clicks here.
 */
public class ConsumeTypeActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener {
	private DecimalFormat moneyFormat;
	/**
	 * Counts accepted '+' and '=' presses; an even, non-zero count means a sum has just finished,
	 * and onClick then starts a new number.
	 */
	private int operatorCount;
	private TextView amountText;
	private Button equalsButton;
	private StringBuffer inputBuffer;
	/**
	 * True between an accepted '+' and the following '='; while true the buffer holds the second
	 * operand and the OK button reads '='.
	 */
	private boolean equalsPending = false;
	private boolean decimalAdded = false;
	/**
	 * Resolved when a category is picked and applied to the type icon only when the flying copy
	 * lands.
	 */
	private int typeIconRes;
	ViewPager viewPager;
	BillsDbHelper dbHelper;
	boolean fromTop;
	/**
	 * The '!' mark shown after the amount, returned to the caller as the isHigh extra.
	 */
	private boolean negateFlag = false;
	ImageView flyImage;

	List<View> pageViews;
	List<View> tabViews;
	/**
	 * Type value put into the returned BookItem; stays 1 unless the intent or a grid pick changes
	 * it.
	 */
	private int typeId = 1;
	// 保存用于金额累加的值,默认保存两个
	private double[] amounts = new double[2];

	private GridView gridFirst, gridSecond, gridThird, gridFourth;
	View typeIconView;
	View fourthPageView;
	View lastTabView;
	/**
	 * The last typed or finished text; deleteDigit trims this, not the buffer, so delete still
	 * works right after a sum cleared the buffer.
	 */
	private String lastInput;
	private SelectedObserver selectedObserver;
	// selectedItemView :长按修改类型时被点击的条目
	private View selectedItemView;
	/**
	 * Type value of the long-pressed cell, used when its rename dialog is confirmed.
	 */
	private int customTypeId;
	private TextView customNameText;
	private TextView remarkText;
	private Button remarkButton;
	private View wheelDialogView;
	PopupWindow timePopup;
	Button customTimeButton;
	WheelView yearWheel = null;
	WheelView monthWheel = null;
	WheelView dayWheel = null;
	private TextView dateText = null;
	private TextView confirmDateText = null;
	String[] yearItems = null;
	String[] dayItems = null;
	String[] monthItems = null;
	/**
	 * Year and 1-based month of the wheels, kept by the wheel listeners so resetDays can size the
	 * day list.
	 */
	int year;
	int month;
	Calendar calendar = null;
	private String remark;
	/**
	 * Tells onDestroy that a result pointing at the image was handed back.
	 */
	private boolean resultSaved = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_type);
		dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
		fromTop = getIntent().getBooleanExtra("isFromTop", false);
		pageViews = new ArrayList<View>();
		tabViews = new ArrayList<View>();
		// initViews must come first: it finds viewPager, fills pageViews and creates inputBuffer,
		// which initPager, loadItemPages and every click rely on.
		initViews();
		initPager();
		loadItemPages();
		selectedObserver = new SelectedObserver(this, new Handler());
		// Any notification on this URI or below it reloads the third and fourth grids; onDestroy
		// unregisters the observer.
		getContentResolver().registerContentObserver(
				Uri.parse("content://selected"), true, selectedObserver);
		initDatePicker();
	}

	/**
	 * Digit keys only set position; the shared tail then calls appendDigit, which also redraws the
	 * amount, so delete (-2) and the mark toggle (10) go through it just to redraw.
	 */
	@Override
	public void onClick(View v) {
		// position:-1,不做任何处理 -2:删除了数字 10:切换了"!"标记
		int position = -1;
		// Taken before the reset below, so a delete right after a finished sum still trims the
		// result that the reset saved in lastInput.
		int length = inputBuffer.length();
		int decimal = inputBuffer.lastIndexOf("\\.");
		if (decimal != -1) {
			decimal = inputBuffer.substring(decimal).length();
		}
		// 运算完成后再次输入时,清空当前输入
		if (operatorCount != 0 && operatorCount % 2 == 0
				&& v.getId() != R.id.btn_not) {
			// 如果前一次输入的没确定,赋值到lastInput记录
			lastInput = inputBuffer.toString();
			// E.g. 12 + 3 = gives count 2 and shows 15.00; typing 7 next begins a new number. The
			// mark key is excluded so '!' can be toggled on a result without losing it.
			inputBuffer.setLength(0);
			decimalAdded = false;
			operatorCount = 0;
		}
		switch (v.getId()) {
		case R.id.btn_0:
			position = 0;
			break;
		case R.id.btn_1:
			position = 1;
			break;
		case R.id.btn_2:
			position = 2;
			break;
		case R.id.btn_3:
			position = 3;
			break;
		case R.id.btn_4:
			position = 4;
			break;
		case R.id.btn_5:
			position = 5;
			break;
		case R.id.btn_6:
			position = 6;
			break;
		case R.id.btn_7:
			position = 7;
			break;
		case R.id.btn_8:
			position = 8;
			break;
		case R.id.btn_9:
			position = 9;
			break;
		case R.id.btn_point:
			appendDecimalPoint();
			break;
		case R.id.btn_add:
			handleAddOperator(length);
			break;
		case R.id.btn_del:
			position = deleteDigit(length, position);
			break;
		case R.id.btn_not:
			position = toggleNegate();
			break;
		case R.id.bt_ok:
			// bt_ok belongs to whichever input dialog is open: onItemLongClick tags the rename
			// dialog's button with 1, so an untagged click is the remark dialog. An empty name
			// changes nothing; a name updates the pressed cell at once, is stored, and the first
			// grid is reloaded.
			if (v.getTag() != null && (Integer) v.getTag() == 1) {
				String customTxt = customNameText.getText().toString().trim();
				if (customTxt.length() > 0) {
					// Big icons are looked up by the name "type_big_" plus the type value in the
					// app package, the same rule onItemClick and bindClickListeners use.
					int res = getResources().getIdentifier(
							"type_big_" + customTypeId, "drawable",
							"com.aldator.timiclient");
					selectedItemView.findViewById(R.id.item_type_icon)
							.setBackgroundResource(res);
					((TextView) selectedItemView
							.findViewById(R.id.item_type_text))
							.setText(customTxt);
					CategoryLevel1Dao.getInstance().updateUserCategory(
							UserSession.getInstance().getId2(), customTxt, 1, 1, customTypeId);
					new LoadItemsTask(this, gridFirst).execute(22, 0, 10);
				}
			} else {
				// The remark only lives in this field until handleOk puts it into the BookItem;
				// the button's selected state shows whether a non-empty remark exists.
				remark = remarkText.getText().toString().trim();
				if (remark.length() > 0) {
					remarkButton.setSelected(true);
				} else {
					remarkButton.setSelected(false);
				}
			}
			LoadingDialogs.dismissInputDialog();
			break;
		case R.id.btn_ok:
			handleOk();
			break;
		case R.id.bt_cancle:
			Logger.log("bt_cancle");
			LoadingDialogs.dismissInputDialog();
			break;
		case R.id.bt_remark:
			View remark = View.inflate(this, R.layout.money_layout,
					null);
			remarkText = (TextView) remark.findViewById(R.id.et_input);
			// Prefilled from the launching intent's remark, not from a remark confirmed earlier on
			// this screen.
			remarkText.setText(getIntent().getStringExtra("remark"));
			LoadingDialogs.showInputDialog(this, this, remark, 0,
					getString(R.string.remark_cannot_empty), 12);
			break;
		case R.id.bt_custom_time:
			// Half the screen height minus 20 px. Focusable, outside-touchable and given a
			// background, so a tap outside closes it; its own buttons are handled by
			// WheelConfirmListener and WheelCancelListener.
			timePopup = new PopupWindow(wheelDialogView, LayoutParams.MATCH_PARENT,
					getWindowManager().getDefaultDisplay().getHeight()/2-20);
			timePopup.setAnimationStyle(R.style.popupwindow_custom_tile);
			timePopup.setBackgroundDrawable(new BitmapDrawable());
			timePopup.setFocusable(true);
			timePopup.setOutsideTouchable(true);
			timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
		if (position != -1 ) {
			if(decimal < 3){
				appendDigit(position);
			}
		}
	}

	private void flyIconTo(int res, View clickedView) {
		// Stops the previous flight before a fresh view takes the field.
		flyImage.clearAnimation();
		flyImage = new ImageView(this);
		int[] fromLoc = new int[2];
		int[] toLoc = new int[2];
		clickedView.getLocationInWindow(fromLoc);
		typeIconView.getLocationInWindow(toLoc);
		// Offsets in window coordinates, e.g. a cell at (300, 900) and the type icon at (40, 120)
		// give (-260, -780).
		int deltaX = toLoc[0] - fromLoc[0];
		int deltaY = toLoc[1] - fromLoc[1];

		flyImage.setBackgroundResource(res);
		// The overlay lies on the decor view so the copy can cross the whole window above the
		// pager and keypad; the margins below place it at the clicked cell.
		ViewGroup lay = addOverlayLayout();
		lay.addView(flyImage);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = fromLoc[0];
		params.topMargin = fromLoc[1];
		View v = clickedView.findViewById(R.id.item_type_icon);
		// The copy starts at two thirds of the grid icon's size.
		params.width = v.getWidth() * 2 / 3;
		params.height = v.getHeight() * 2 / 3;
		flyImage.setLayoutParams(params);
		TranslateAnimation ta1 = new TranslateAnimation(0, deltaX, 0, 0);
		ta1.setInterpolator(new LinearInterpolator());
		TranslateAnimation ta2 = new TranslateAnimation(0, 0, 0, deltaY);
		ta2.setInterpolator(new AccelerateInterpolator());
		// AnimationSet(false) lets each translation keep its own interpolator: X moves at a steady
		// speed while Y speeds up, so the icon curves down. fillAfter holds it at the target until
		// the listener hides it.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(ta1);
		set.addAnimation(ta2);
		set.setDuration(500);
		set.setFillAfter(true);
		flyImage.startAnimation(set);
		set.setAnimationListener(new AnimationEndListener(this));
	}

	/**
	 * Each call appends a fresh transparent LinearLayout spanning the decor view and returns it as
	 * the parent for the flying copy.
	 */
	private ViewGroup addOverlayLayout() {
		ViewGroup rl = (ViewGroup) getWindow().getDecorView();
		LinearLayout content = new LinearLayout(this);
		LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		content.setLayoutParams(linLayoutParam);
		content.setBackgroundResource(android.R.color.transparent);
		rl.addView(content);
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (selectedObserver != null) {
			getContentResolver().unregisterContentObserver(selectedObserver);
			selectedObserver = null;
		}
		String fileName = getIntent().getStringExtra("imagePath");
		// An image is deleted here only when the screen closes for good without handing back a
		// BookItem, and only for a new item: an edited item (an "ID") keeps its saved image.
		if (!resultSaved && !isChangingConfigurations() && getIntent().getIntExtra("ID", -1) == -1
				&& fileName != null && fileName.length() > 0) {
			File image = new File(fileName);
			if (image.exists()) {
				image.delete();
			}
		}
	}

	/**
	 * id is the category's type value, because the grid adapters return getTypeValue from
	 * getItemId. 28 opens OtherConsumeTypeActivity without touching typeId. Above 1000 is a custom
	 * type, which flies only if getView tagged its cell as named; below 1000 always flies. Every
	 * id but 28 sets typeId first, so an unnamed custom type or exactly 1000 still changes the
	 * returned type while the icon stays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (id != 28) {
			typeId = (int) id;
		}
		if (id == 28) {
			Intent intent = new Intent(getApplicationContext(),
					OtherConsumeTypeActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		} else if (id > 1000 && (Boolean) v.getTag(2131034127)) {
			typeIconRes = getResources().getIdentifier("type_big_" + id,
					"drawable", "com.aldator.timiclient");
			flyIconTo(typeIconRes, v);
		} else if (id < 1000) {
			typeIconRes = getResources().getIdentifier("type_big_" + id,
					"drawable", "com.aldator.timiclient");
			flyIconTo(typeIconRes, v);
		}
	}

	/*
	 * 删除最近的数字
	 */
	private int deleteDigit(int length, int position) {
		// Scans lastInput backwards from the buffer's length for the last character not below '0',
		// which skips the point, and keeps what is before it: '12.5' becomes '12.', '12.' becomes
		// '1', and a lone digit leaves '0'. -2 makes onClick redraw.
		Logger.log("key_del");
		for (int i = length - 1; i >= 0; i--) {
			if (lastInput.charAt(i) >= '0') {
				Logger.log("char:" + lastInput.charAt(i));
				String str = lastInput.substring(0, i);
				inputBuffer.setLength(0);
				if (str.length() > 0) {
					inputBuffer.append(str);
				} else {
					inputBuffer.append(0);
				}
				decimalAdded = inputBuffer.indexOf(".") >= 0;
				position = -2;
				break;
			}
		}
		return position;
	}

	/*
	 * 处理加号 length为加号前面输入的数字
	 */
	private void handleAddOperator(int length) {
		Logger.log("key_add");
		// Needs some input and no pending sum, so a second '+' before '=' is ignored and a sum has
		// two operands. amounts[0] already holds the first number from appendDigit. After a
		// result, '+' continues from it: 12 + 3 = shows 15.00, then + 5 = shows 20.00.
		if (length > 0 && !equalsPending) {
			equalsButton.setText("=");
			equalsPending = true;
			amountText.setText("0.00");
			inputBuffer.setLength(0);
			decimalAdded = false;
			operatorCount++;
		}
	}

	/*-
	 * 输入数字
	 */
	private void appendDigit(int position) {
		// At most six characters before a point exists and two digits after it: '12.5' takes a 3
		// to become '12.53' and then refuses more digits without redrawing.
		if (position != -2 && position != 10) {
			Integer decimalPostion = inputBuffer.indexOf(".");
			if (decimalPostion < 0) {
				if (inputBuffer.length() >= 6){
					return;
				}
				inputBuffer.append(position);
				lastInput = inputBuffer.toString();
			} else {
				String decimalString = inputBuffer.substring(decimalPostion+1).toString();
				if (decimalString.length() >= 2 ){
					return;
				}
				inputBuffer.append(position);
				lastInput = inputBuffer.toString();
			}
		}
		String result = "0.00";
		// Both numbers are parsed leniently, so an empty buffer just shows "0.00". While an
		// addition is pending, the buffer holds the second number.
		if (!equalsPending) {
			try {
				amounts[0] = Double.parseDouble(inputBuffer.toString().trim());
				Logger.log("money[0]=" + amounts[0]);
				// Groups thousands and forces two decimals, e.g. 1234.5 shows as '1,234.50'.
				result = moneyFormat.format(amounts[0]);
			} catch (NumberFormatException e) {
				Logger.log("空");
			}
		} else {
			try {
				amounts[1] = Double.parseDouble(inputBuffer.toString());
				result = moneyFormat.format(amounts[1]);
			} catch (NumberFormatException e) {
				Logger.log("空");
			}
		}
		// handleOk's pattern accepts this suffix and turns it into isHigh.
		if (negateFlag) {
			amountText.setText(result + "!");
		} else {
			amountText.setText(result);
		}
	}

	private void initDatePicker() {
		// Year labels '2010' to '2028' (19 values) and month labels '1' to '12'; day labels depend
		// on the month and are set by syncWheelsToDate and resetDays.
		yearItems = buildNumberRange(2010, 19);
		monthItems = buildDayRange(12);
		calendar = Calendar.getInstance();
		wheelDialogView = View.inflate(this, R.layout.wheel_date_picker, null);
		yearWheel = (WheelView) wheelDialogView.findViewById(R.id.wheel_year);
		monthWheel = (WheelView) wheelDialogView.findViewById(R.id.wheel_month);
		dayWheel = (WheelView) wheelDialogView.findViewById(R.id.wheel_day);
		// dateText is the screen's date button, not part of the popup; handleOk parses its text
		// back into a time.
		dateText = (TextView) findViewById(R.id.btn_custom_time);
		confirmDateText = (TextView) wheelDialogView
				.findViewById(R.id.btn_current_date);
		wheelDialogView.findViewById(R.id.bt_wheel_cancle).setOnClickListener(
				new WheelCancelListener(this));
		wheelDialogView.findViewById(R.id.bt_wheel_ok).setOnClickListener(
				new WheelConfirmListener(this));
		yearWheel.setVisibleItems(5);
		monthWheel.setVisibleItems(5);
		dayWheel.setVisibleItems(5);
		yearWheel.setCyclic(true);
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		yearWheel.setAdapter(new WheelArrayAdapter<String>(0, yearItems));
		monthWheel.setAdapter(new WheelArrayAdapter<String>(1, monthItems));
		yearWheel.addChangingListener(new YearChangeListener(this));
		monthWheel.addChangingListener(new MonthChangeListener(this));
		dayWheel.addChangingListener(new DayChangeListener(this));
		syncWheelsToDate();
		confirmDateText.setOnClickListener(new ConfirmDateListener(this));
	}

	private void initPager() {
		// viewPager was found by initViews.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private void initViews() {
		remarkButton = (Button) findViewById(R.id.bt_remark);
		remarkButton.setOnClickListener(this);
		customTimeButton = (Button) findViewById(R.id.bt_custom_time);
		boolean isCustomTime = getIntent().getBooleanExtra("isCustomTime",
				false);
		if (isCustomTime) {
			customTimeButton.setSelected(true);
		}
		// Starts as the caller's remark, so handleOk returns it unchanged unless the remark dialog
		// is confirmed.
		remark = getIntent().getStringExtra("remark");
		boolean isRemark = getIntent().getBooleanExtra("isRemark", false);
		if (isRemark) {
			remarkButton.setSelected(true);
		}
		customTimeButton.setOnClickListener(this);
		// 类型分页
		viewPager = (ViewPager) findViewById(R.id.pager);
		// 金钱类型的类型选择
		View consumetype1 = View.inflate(this, R.layout.mgridview, null);
		// Only this grid takes long clicks, so only its categories can be renamed.
		gridFirst = (GridView) consumetype1.findViewById(R.id.dragGrid);
		gridFirst.setOnItemClickListener(this);
		gridFirst.setOnItemLongClickListener(this);
		pageViews.add(consumetype1);
		// 金钱类型的类型选择
		View consumetype2 = View.inflate(this, R.layout.mgridview, null);
		gridSecond = (GridView) consumetype2.findViewById(R.id.dragGrid);
		gridSecond.setOnItemClickListener(this);
		pageViews.add(consumetype2);

		View consumetype3 = View.inflate(this, R.layout.mgridview, null);
		gridThird = (GridView) consumetype3.findViewById(R.id.dragGrid);
		gridThird.setOnItemClickListener(this);
		pageViews.add(consumetype3);

		fourthPageView = View.inflate(this, R.layout.mgridview, null);
		gridFourth = (GridView) fourthPageView.findViewById(R.id.dragGrid);
		gridFourth.setOnItemClickListener(this);

		// The tab order matches page indices, which PageChangeListener relies on.
		tabViews.add(findViewById(R.id.tab1));
		tabViews.add(findViewById(R.id.tab2));
		tabViews.add(findViewById(R.id.tab3));
		lastTabView = findViewById(R.id.tab4);
		tabViews.add(lastTabView);
		bindClickListeners();
		// Gives flyIconTo a view to clear on the first pick.
		flyImage = new ImageView(this);
	}

	private void bindClickListeners() {
		findViewById(R.id.btn_0).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_3).setOnClickListener(this);
		findViewById(R.id.btn_4).setOnClickListener(this);
		findViewById(R.id.btn_5).setOnClickListener(this);
		findViewById(R.id.btn_6).setOnClickListener(this);
		findViewById(R.id.btn_7).setOnClickListener(this);
		findViewById(R.id.btn_8).setOnClickListener(this);
		findViewById(R.id.btn_9).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		equalsButton = (Button) findViewById(R.id.btn_ok);
		equalsButton.setOnClickListener(this);
		findViewById(R.id.btn_point).setOnClickListener(this);
		Button notButton = (Button) findViewById(R.id.btn_not);
		scaleButtonIcon(notButton);
		notButton.setOnClickListener(this);
		// Starts empty even when itemMoney is shown: pressing OK untouched validates and returns
		// the shown amount, while the first digit replaces it.
		inputBuffer = new StringBuffer();
		moneyFormat = new DecimalFormat("###,##0.00");
		amountText = (TextView) findViewById(R.id.tv_amount);
		double itemMoney = getIntent().getDoubleExtra("itemMoney", 0);
		amountText.setText(moneyFormat.format(itemMoney));
		// 显示图片
		String imagePath = getIntent().getStringExtra("imagePath");
		if (imagePath != null && imagePath.length() > 0) {
			ImageView image = (ImageView) findViewById(R.id.image_add_bill);
			// Any failure opening or decoding the image is only printed, leaving the preview as
			// laid out.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inTempStorage = new byte[32 * 1024];
			try {
				FileInputStream fs = new FileInputStream(imagePath);
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
						fs.getFD(), null, opts);
				image.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		typeIconView = findViewById(R.id.type_icon);
		// When editing, the caller's type value preselects the category and its big icon;
		// otherwise typeId stays 1.
		int typeValue = getIntent().getIntExtra("typeValue", -1);
		if (typeValue != -1) {
			typeId = typeValue;
			int res = getResources().getIdentifier("type_big_" + typeId,
					"drawable", "com.aldator.timiclient");
			typeIconView.setBackgroundResource(res);
		}
	}

	private void loadItemPages() {
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// Opens on the middle of the three pages.
		viewPager.setCurrentItem(1);
		// Each task loads one page of ten from the combined category list: items 0–9, 10–19 and
		// 20–29.
		new LoadItemsTask(this, gridFirst).execute(1, 0, 10);
		new LoadItemsTask(this, gridSecond).execute(2, 1, 10);
		new LoadItemsTask(this, gridThird).execute(2, 2, 10);
	}

	/**
	 * One point per number; decimalAdded is cleared whenever a new number starts. A point alone
	 * shows 0.00 until a digit follows, e.g. '.5' shows 0.50.
	 */
	private void appendDecimalPoint() {
		if (!decimalAdded) {
			inputBuffer.append(".");
			lastInput = inputBuffer.toString();
			decimalAdded = true;
		}
	}

	/**
	 * Returning 10 makes onClick redraw the amount through appendDigit without adding a digit.
	 */
	private int toggleNegate() {
		Logger.log("key_not");
		if (negateFlag) {
			negateFlag = false;
		} else {
			negateFlag = true;
		}
		return 10;
	}

	/**
	 * The same button acts as '=' while a sum is pending and as 'OK' otherwise.
	 */
	private void handleOk() {
		Logger.log("key_ok");
		if (equalsPending) {
			// Adds the two operands exactly in decimal and clears the second for the next sum.
			amounts[0] = addAmounts(amounts[0], amounts[1]);
			amounts[1] = 0;
			amountText.setText(moneyFormat.format(amounts[0]));
			equalsButton.setText("OK");
			equalsPending = false;
			inputBuffer.setLength(0);
			// The buffer takes Double's text of the sum, e.g. '15.0'; with operatorCount now even,
			// the next key other than the mark key starts a new number.
			inputBuffer.append(amounts[0]);
			if (inputBuffer.charAt(inputBuffer.length() - 1) == 0) {
				String tmpStr = inputBuffer.substring(0, inputBuffer
						.lastIndexOf("\\."));
				inputBuffer.setLength(0);
				inputBuffer.append(tmpStr);
			} else {
				decimalAdded = inputBuffer.toString().contains(".");
			}
			operatorCount++;
		} else {
		    // The text must be a positive amount as moneyFormat prints it, with an optional '!': a
		    // leading 1–9 followed by digits and commas, or '0.' with a non-zero decimal.
		    // '1,234.50!' and '0.05' pass; '0.00' only shows a toast.
		    if (!amountText.getText().toString().matches("[1-9][,\\d]*\\.\\d*!?|0\\.\\d*[1-9]\\d*!?")) {
				LoadingDialogs.showToastById(getApplicationContext(),
						R.string.money_error);
			} else {
				Intent result = new Intent();
				String value = amountText.getText().toString();
				boolean isHigh = false;
				// E.g. '1,234.50!' becomes '1234.50' with isHigh true before parsing.
				if (value.endsWith("!")) {
					value = value.replace("!", "");
					isHigh = true;
				}
				if (value.contains(",")) {
					value = value.replace(",", "");
				}
				// ID, itemId, clientCreateTime and imagePath pass back from the launching intent
				// as received, so an edited item keeps its identity and picture; absent numbers
				// default to -1.
				int id = getIntent().getIntExtra("ID", -1);
				long clientCreateTime = getIntent().getLongExtra(
						"clientCreateTime", -1);
				// Time of day comes from the item's creation time when editing, otherwise from
				// calendar (opening time or the last 'today' press); the day comes from dateText,
				// and both parse together with the pattern below.
				String timeStr = clientCreateTime != -1 ? DateUtils.formatMillis(
						clientCreateTime, "HH:mm:ss") : DateUtils.formatMillis(
						calendar.getTimeInMillis(), "HH:mm:ss");
				long clientUpdateTime = DateUtils.parseCalendar(dateText.getText().toString()
						+ timeStr, "yyyy年MM月dd日HH:mm:ss").getTimeInMillis();
				String itemDate = DateUtils.formatDay(clientUpdateTime);
				String fileName = getIntent().getStringExtra("imagePath");
				// Set before finish so onDestroy keeps the image the returned item points to.
				resultSaved = true;
				BookItem item = new BookItem(id, getIntent().getIntExtra(
						"itemId", -1), Double.parseDouble(value), null, typeId,
						UserPrefs.getInstance().getDeviceId(), BookManager.getInstance()
								.getCurrentBook().getBookId(), (int) BookManager.getInstance()
								.getCurrentBookId(), fileName, clientUpdateTime,
						itemDate,
						clientCreateTime, remark, null);
				result.putExtra("result", item);
				result.putExtra("isHigh", isHigh);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	/**
	 * Index of the first exact match, or 0 when nothing matches, so a wheel falls back to its
	 * first label.
	 */
	public int indexOfItem(String item, String[] itemArray) {
		for (int i = 0; i < itemArray.length; i++) {
			if (item.equals(itemArray[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Goes through each double's shortest decimal text, so 0.1 + 0.2 gives 0.3 rather than
	 * 0.30000000000000004.
	 */
	public Double addAmounts(Number d1, Number d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1.doubleValue()));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2.doubleValue()));
		return bd1.add(bd2).doubleValue();
	}

	/**
	 * Pads a one-digit month or day with '0' (int 0 plus a String concatenates), so '3' becomes
	 * '03' and '11' stays, the form handleOk's 'yyyy年MM月dd日' pattern reads back.
	 */
	public String setDateText(String year, String month, String day) {
		String monthStr = month;
		if (month.length() == 1) {
			monthStr = 0 + month;
		}
		String dayStr = day;
		if (day.length() == 1) {
			dayStr = 0 + day;
		}
		String dateStr = year + "年" + monthStr + "月" + dayStr + "日";
		dateText.setText(dateStr);
		return dateStr;
	}

	/**
	 * Resizes the top compound drawable (index 1) to the box from (0, 10) to (8, 24 × density) and
	 * sets all four back; the button needs a top drawable.
	 */
	public void scaleButtonIcon(Button cbtn) {
		Drawable[] dr = cbtn.getCompoundDrawables();
		Rect bounds = new Rect(0, 10, 8, (int) AppConfig.density * 24);
		dr[1].setBounds(bounds);
		cbtn.setCompoundDrawables(dr[0], dr[1], dr[2], dr[3]);
	}

	/**
	 * E.g. start 2010 and length 19 give '2010' to '2028'.
	 */
	public String[] buildNumberRange(int start, int length) {
		String[] s = new String[length];
		for (int i = 0; i < length; ++i) {
			s[i] = start + i + "";
		}
		return s;
	}

	/**
	 * month is 1-based. February has 29 days when year % 4 == 0 and year % 100 != 0, else 28;
	 * months 1, 3, 5, 7, 8, 10, 12 have 31 and the rest 30.
	 */
	public int daysInMonth(int year, int month) {
		if (year % 4 == 0 && year % 100 != 0) {
			return month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12 ? 31 : month == 2 ? 29
					: 30;
		}
		return month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12 ? 31
				: (month == 2 ? 28 : 30);
	}

	/**
	 * Labels '1' to length: 12 for the month wheel, daysInMonth's result for the day wheel.
	 */
	public String[] buildDayRange(int length) {
		String[] s = new String[length];
		for (int i = 0; i < length; ++i) {
			s[i] = i + 1 + "";
		}
		return s;
	}

	public void syncWheelsToDate() {
		// Starts at today's date. indexOfItem falls back to index 0, so a year outside the wheel's
		// range selects 2010. The year and month fields start at today's too: a wheel that is
		// already there, as the month wheel is in January, fires no change.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		yearWheel.setCurrentItem(indexOfItem(calendar.get(Calendar.YEAR) + "",
				yearItems));
		monthWheel.setCurrentItem(indexOfItem(calendar.get(Calendar.MONTH) + 1
				+ "", monthItems));
		// Day labels for today's month, before the day index is chosen.
		dayItems = this.buildDayRange(daysInMonth(year, month));
		dayWheel.setAdapter(new WheelArrayAdapter<String>(2, dayItems));
		dayWheel.setCurrentItem(indexOfItem(calendar.get(Calendar.DAY_OF_MONTH)
				+ "", dayItems));
		// 如果是修改已有条目,时间为条目默认的时间,否则为当前日期
		int id = getIntent().getIntExtra("ID", -1);
		if (id != -1) {
			long time = getIntent().getLongExtra("clientCreateTime", -1);
			String year = DateUtils.formatMillis(time, "yyyy");
			yearWheel.setCurrentItem(indexOfItem(year, yearItems));
			String month = DateUtils.formatMillis(time, "MM");
			// Wheel labels have no leading zero, so '03' must become '3' to be found.
			if (month.startsWith("0")) {
				month = month.substring(1);
			}
			monthWheel.setCurrentItem(indexOfItem(month, monthItems));
			dayItems = this.buildDayRange(daysInMonth(Integer.parseInt(year),
					Integer.parseInt(month)));
			dayWheel.setAdapter(new WheelArrayAdapter<String>(2, dayItems));
			String day = DateUtils.formatMillis(time, "dd");
			if (day.startsWith("0")) {
				day = day.substring(1);
			}
			dayWheel.setCurrentItem(indexOfItem(day, dayItems));
		}
		// dateText is refreshed from the final wheel positions.
		updateDateText();
	}

	/**
	 * dayItems must be the array behind dayWheel's adapter; every place that sets a new day
	 * adapter assigns it first.
	 */
	public void updateDateText() {
		setDateText(yearItems[yearWheel.getCurrentItem()],
				monthItems[monthWheel.getCurrentItem()],
				dayItems[dayWheel.getCurrentItem()]);
	}

	/**
	 * Page 2 of ten, items 20–29, as in the first load.
	 */
	public void reloadThirdPage() {
		new LoadItemsTask(this, gridThird).execute(2, 2, 10);
	}

	/**
	 * Page 3 of ten, items 30–39, into the fourth grid.
	 */
	public void reloadFourthPage() {
		new LoadItemsTask(this, gridFourth).execute(2, 3, 10);
	}

	/**
	 * Remembers the pressed cell and its type value, then opens a name dialog; the view held in
	 * titleText is that dialog's OK button, tagged 1 so onClick updates the cell.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		Logger.log("修改自定义条目");
		customTypeId = (int) id;
		selectedItemView = view;
		View content = View.inflate(this, R.layout.money_layout,
				null);
		customNameText = (TextView) content.findViewById(R.id.et_input);
		View titleText = content
				.findViewById(R.id.bt_ok);
		titleText.setOnClickListener(this);
		titleText.setTag(1);
		LoadingDialogs.showInputDialog(this, this, content, 0,
				getString(R.string.custom_type_name_cant_empty), 12);
		return false;
	}

	/** params: kind, page, page size. Fills the grid with that page of the user's chosen categories (expense, then income). */
	static class LoadItemsTask extends AsyncTask<Integer, Void, List<CategoryLevel1Bean>> {
		final ConsumeTypeActivity activity;
		final GridView grid;
		LoadItemsTask(ConsumeTypeActivity activity, GridView grid) {
			this.activity = activity;
			this.grid = grid;
		}
		@Override protected List<CategoryLevel1Bean> doInBackground(Integer... params) {
			long userId = UserSession.getInstance().getId2();
			List<CategoryLevel1Bean> types = new ArrayList<>(CategoryLevel1Dao.getInstance().listSelected(userId, true));
			types.addAll(CategoryLevel1Dao.getInstance().listSelected(userId, false));
			// Both bounds are clamped, so a page past the end gives an empty list: with 25 types
			// and size 10, page 1 gives items 10–19, page 2 items 20–24 and page 3 nothing.
			int from = Math.min(params[1] * params[2], types.size());
			return types.subList(from, Math.min(from + params[2], types.size()));
		}
		@Override protected void onPostExecute(final List<CategoryLevel1Bean> types) {
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return types.size();
				}
				@Override
				public Object getItem(int position) {
					return types.get(position);
				}
				@Override
				public long getItemId(int position) {
					// This type value is the id onItemClick receives.
					return types.get(position).getTypeValue();
				}
				@Override public View getView(int position, View cell, ViewGroup parent) {
					if (cell == null) cell = activity.getLayoutInflater().inflate(R.layout.bookold_item_type, parent, false);
					CategoryLevel1Bean type = types.get(position);
					cell.findViewById(R.id.item_type_icon).setBackgroundResource(CommonUtils.getTypeBigDrawableId(type.getTypeValue()));
					((TextView) cell.findViewById(R.id.item_type_text)).setText(type.getShownName());
					// a custom type (id above 1000) can be picked once it has a name
					cell.setTag(2131034127, type.getShownName() != null && type.getShownName().length() > 0);
					return cell;
				}
			});
		}
	}

	/** The chosen categories changed (in OtherConsumeTypeActivity): the last pages are loaded again. */
	static class SelectedObserver extends ContentObserver {
		final ConsumeTypeActivity activity;
		SelectedObserver(ConsumeTypeActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}
		/**
		 * Runs on the Handler made in onCreate, so the reload tasks start from that thread.
		 */
		@Override public void onChange(boolean selfChange) {
			activity.reloadThirdPage();
			activity.reloadFourthPage();
		}
	}

	/** The flying icon has landed: it becomes the type icon. */
	static class AnimationEndListener implements android.view.animation.Animation.AnimationListener {
		final ConsumeTypeActivity activity;
		AnimationEndListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onAnimationStart(android.view.animation.Animation animation) { }
		@Override public void onAnimationRepeat(android.view.animation.Animation animation) { }
		@Override public void onAnimationEnd(android.view.animation.Animation animation) {
			// Applies typeIconRes as it stands when the flight ends.
			activity.flyImage.setVisibility(View.GONE);
			activity.typeIconView.setBackgroundResource(activity.typeIconRes);
		}
	}

	/** A new year or month gives the day wheel that month's days. */
	static class YearChangeListener implements OnWheelChangedListener {
		final ConsumeTypeActivity activity;
		YearChangeListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Takes the label's number, not the index: index 0 gives 2010.
			activity.year = Integer.parseInt(activity.yearItems[newValue]);
			activity.resetDays();
		}
	}

	static class MonthChangeListener implements OnWheelChangedListener {
		final ConsumeTypeActivity activity;
		MonthChangeListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Month labels start at '1', so index 0 is month 1; resetDays then resizes the day
			// list.
			activity.month = Integer.parseInt(activity.monthItems[newValue]);
			activity.resetDays();
		}
	}

	static class DayChangeListener implements OnWheelChangedListener {
		final ConsumeTypeActivity activity;
		DayChangeListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only the text changes; the number of days depends on year and month alone.
			activity.updateDateText();
		}
	}

	/**
	 * Rebuilds day labels for the year and month fields and keeps the day index in range: day 31
	 * (index 30) moved to a 30-day month lands on index 29, day 30.
	 */
	final void resetDays() {
		dayItems = buildDayRange(daysInMonth(year, month));
		dayWheel.setAdapter(new WheelArrayAdapter<String>(2, dayItems));
		dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), dayItems.length - 1));
		updateDateText();
	}

	static class WheelCancelListener implements OnClickListener {
		final ConsumeTypeActivity activity;
		WheelCancelListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			// dateText keeps whatever the wheel listeners already wrote into it while scrolling.
			activity.timePopup.dismiss();
		}
	}

	/** The date on the wheels is taken. */
	static class WheelConfirmListener implements OnClickListener {
		final ConsumeTypeActivity activity;
		WheelConfirmListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onClick(View v) {
			activity.updateDateText();
			// Marks the time button as holding a chosen date.
			activity.customTimeButton.setSelected(true);
			activity.timePopup.dismiss();
		}
	}

	/** Back to today's date. */
	static class ConfirmDateListener implements OnClickListener {
		final ConsumeTypeActivity activity;
		ConfirmDateListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onClick(View v) {
			// A fresh Calendar also resets the time of day handleOk uses for new items.
			activity.calendar = Calendar.getInstance();
			activity.syncWheelsToDate();
		}
	}

	/** The tab of the shown page is marked. */
	static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final ConsumeTypeActivity activity;
		PageChangeListener(ConsumeTypeActivity activity) {
			this.activity = activity;
		}
		@Override public void onPageSelected(int position) {
			// Tab i is selected exactly when i equals the new page index.
			for (int i = 0; i < activity.tabViews.size(); i++) activity.tabViews.get(i).setSelected(i == position);
		}
	}
}
