/*
 * Base activity that registers each instance with AppManager on creation, keeps a shared static
 * list of the instances that are currently resumed, and finishes any instance rebuilt from saved
 * state. It also holds static payment and coupon state, which is shared by every subclass instance
 * and outlives any single screen. Its CouponAdapter renders a coupon list followed by one trailing
 * hint row. refreshCoupons redraws through couponAdapter, which stays null until something assigns
 * it.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.CouponItemInfo;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.SeedItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasicActivity extends FragmentActivity {

	/**
	 * Row kinds for coupon lists; CouponAdapter declares its own constants with the same values
	 * and compares its kind against those.
	 */
	protected final int typeEnabled = 0;
	
	protected final int typeHistory = 1;
	
	protected final int typeNone = 2;

	/** The manifest's signature permission; below API 33 the pay-event receivers take only its holders. */
	protected static final String PAY_EVENT_PERMISSION = "com.aldator.timiclient.permission.PAY_EVENT";
	
	public static String couponKind = "1";
	
	/**
	 * These lists are static, so every activity reads and changes the same instances rather than a
	 * per-screen copy.
	 */
	public static ArrayList<CouponItemInfo> enabledCoupons = new ArrayList<CouponItemInfo>();
	
	public static ArrayList<CouponItemInfo> historyCoupons = new ArrayList<CouponItemInfo>();
	
	public static ArrayList<CouponItemInfo> usedCoupons = new ArrayList<CouponItemInfo>();
	
	public static ArrayList<SeedItemInfo> seedItemsAll;
	
	public static DefaultPayInfo defaultPayInfo;
	
	public static DefaultPayInfo selectedPayInfo;

	public static ArrayList<SeedItemInfo> seedItemsFiltered;

	public static ConfigItem orderInfo;

	public static String loginInfo, userToken, userKey;
	
	public static boolean selectionChanged = false;
	
	/**
	 * -1 matches no row position, so no row is highlighted or checked until an index is set.
	 */
	protected static int selectedCouponIndex = -1;
	
	protected static boolean couponsLoaded = false;
	
	public static String couponType = "0";
	
	public static String couponCode = "";
	
	public static String couponValueText= "";
	
	public static String couponDateText = "";
	
	
	public static boolean isActive = false;
	
	protected CouponAdapter couponAdapter;
	
	public static List<Activity> allActivities = new ArrayList<Activity>();
	
	/**
	 * Changed only by onResume and onPause, so it holds an instance from its resume until its next
	 * pause.
	 */
	public static List<Activity> resumedActivities = new ArrayList<Activity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before getInstance on every creation and is given the application context
		// rather than this activity.
		AppManager.init(getApplicationContext());
		AppManager.getInstance().addActivity(this);
	}



	/**
	 * Turns two yyyyMMddHHmmss stamps into a 有效期 label with yyyy.MM.dd dates, e.g. 20141201000000
	 * and 20141231235959 give 有效期：2014.12.01至2014.12.31. If either stamp fails to parse, the
	 * ParseException is swallowed and an empty string is returned.
	 */
	protected String formatValidity (String begin, String end) {
		SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyyMMddHHmmss"); 
		SimpleDateFormat formatterTo = new SimpleDateFormat("yyyy.MM.dd"); 
		String result = "";
		try {
			Date beginDate = formatterFrom.parse(begin);
			Date endDate = formatterFrom.parse(end);
			result = "有效期：" + formatterTo.format(beginDate) + "至" + formatterTo.format(endDate);
		} catch (ParseException e) {
		}
		return result;
	}
	
	protected void refreshCoupons() {
		// Does nothing while couponAdapter is unset.
		if (couponAdapter != null) {
			couponAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adapter over a coupon list plus one trailing hint row; kind 0 (typeEnabled) styles rows as
	 * usable, and any other value styles them as history.
	 */
	final class CouponAdapter extends BaseAdapter {
		
		public final int couponKind;

		private ArrayList<CouponItemInfo> coupons;
		
		public final int typeEnabled = 0;
		
		public final int typeHistory = 1;
		
		public CouponAdapter (ArrayList<CouponItemInfo> couponsValue, int kind) {
			coupons = couponsValue;
			this.couponKind = kind;
		}
		
		/**
		 * Indices below the list size return the stored coupon, the index equal to the size builds
		 * the hint item with a no-more-coupons or no-more-history subtitle, and larger indices
		 * return null. With 3 coupons, indices 0 to 2 are real and 3 is the hint.
		 */
		public final CouponItemInfo getCoupon(int index) {
			CouponItemInfo couponItem = null;	
			if (index < coupons.size()) {
				couponItem = coupons.get(index);
			} else if (index == coupons.size()){
				couponItem = new CouponItemInfo();
				if (couponKind == typeEnabled) {
					couponItem.subtitle = getString(R.string.text_no_more_coupon);
				} else {
					couponItem.subtitle = getString(R.string.text_no_more_history_coupon);
				}
			}
			return couponItem;
		}
		
		// one extra row for the bottom hint
		@Override
		public final int getCount() {
			// A null list yields 0 rows, not even the hint.
			return coupons == null ? 0 : coupons.size() + 1;
		}

		@Override
		public final Object getItem(int position) {
			return getCoupon(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}
		
		@Override
		public final int getViewTypeCount() {
			// Two view types let ListView recycle coupon rows and the hint row separately, so a
			// recycled view's tag always holds the matching holder class.
			return 2;
		}
		
		@Override
		public final int getItemViewType(int position) {
			// Type 0 for coupons, type 1 for the trailing hint at index size.
			return position < coupons.size() ? 0 : 1;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final CouponItemInfo couponItem = getCoupon(position);
			View view = null;
			CheckBox choice;
			switch (getItemViewType(position)) {
			case 0:
				CouponViewHolder vh_c;
				// Fresh rows are inflated and their child views cached in a tagged holder;
				// recycled rows reuse that holder and skip the lookups.
				if (convertView == null) {
					view = View.inflate(getApplicationContext(), R.layout.list_coupon_enable_item, null);
					vh_c = new CouponViewHolder();
					vh_c.valueText = (TextView) view.findViewById(R.id.tv_coupon_value);
					vh_c.titleText = (TextView) view.findViewById(R.id.tv_coupon_title);
					vh_c.durationText = (TextView) view.findViewById(R.id.tv_coupon_duration);
					vh_c.rootLayout = (LinearLayout) view.findViewById(R.id.root);
					vh_c.expiredIcon = (ImageView) view.findViewById(R.id.iv_expired);
					vh_c.usedIcon = (ImageView) view.findViewById(R.id.iv_used);
					view.setTag(vh_c);
				} else {
					view = convertView;
					vh_c = (CouponViewHolder) view.getTag();
				}
				vh_c.valueText.setText(couponItem.eventName);
				vh_c.titleText.setText(couponItem.couponValue);
				vh_c.durationText.setText(formatValidity(couponItem.beginTime, couponItem.endTime));
				
				choice = (CheckBox) view.findViewById(R.id.cb_choiced);
				// Only the selected row of an enabled list gets the highlight background; history
				// lists never show a selection.
				if(selectedCouponIndex == position && couponKind == 0) {
					vh_c.rootLayout.setBackgroundResource(R.drawable.bg_test);
				} else {
					vh_c.rootLayout.setBackgroundResource(R.drawable.bg_list_coupon_item);
				}
				
				// Enabled rows use the darker gray with both status icons hidden; history rows are
				// grayed and show exactly one status icon.
				if (couponKind == typeEnabled) {
					vh_c.valueText.setTextColor(getResources().getColor(R.color.gray_3c));
					vh_c.titleText.setTextColor(getResources().getColor(R.color.gray_3c));
					vh_c.durationText.setTextColor(getResources().getColor(R.color.gray_3c));
					vh_c.usedIcon.setVisibility(View.INVISIBLE);
					vh_c.expiredIcon.setVisibility(View.INVISIBLE);
				} else {
					vh_c.valueText.setTextColor(getResources().getColor(R.color.gray_dc));
					vh_c.titleText.setTextColor(getResources().getColor(R.color.gray_dc));
					vh_c.durationText.setTextColor(getResources().getColor(R.color.gray_dc));
					// Positions below usedCoupons' size get the used icon and later ones the
					// expired icon, so the choice depends only on position, not on the coupon in
					// the row.
					if (position < usedCoupons.size()) {
						vh_c.usedIcon.setVisibility(View.VISIBLE);
						vh_c.expiredIcon.setVisibility(View.INVISIBLE);
					} else {
						vh_c.expiredIcon.setVisibility(View.VISIBLE);
						vh_c.usedIcon.setVisibility(View.INVISIBLE);
					}
				}
				choice = (CheckBox) view.findViewById(R.id.cb_choiced);
				break;
			case 1:
				BottomViewHolder vh_b;
				if (convertView == null) {
					view = View.inflate(getApplicationContext(), R.layout.list_coupon_bottom, null);
					vh_b = new BottomViewHolder();
					vh_b.title = (TextView) view.findViewById(R.id.tv_switch_coupon_kind);
					view.setTag(vh_b);
				} else {
					view = convertView;
					vh_b = (BottomViewHolder) view.getTag();
				}
				vh_b.title.setText(couponItem.subtitle);
				// In kind 1 lists the hint row drops its compound drawables.
				if (couponKind == 1) {
					vh_b.title.setCompoundDrawables(null, null, null, null);
				}
			// The hint row falls through to here, so choice ends up null and no checkbox is
			// touched for it.
			default:
				choice = null;
				break;
			}
			// Only an enabled checkbox is synced with selectedCouponIndex, and it is set both ways
			// so a recycled row does not keep an old check.
			if (choice != null && choice.isEnabled()) {
				if (selectedCouponIndex == position) {
					choice.setChecked(true);
				} else {
					choice.setChecked(false);
				}
			}
			// A new listener is attached on every bind; it swaps the row background on press and
			// on release or cancel, and returns false so the touch is not consumed and clicks
			// still reach the list.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundResource(R.drawable.bg_shadow_blur);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							v.setBackgroundResource(R.drawable.bg_shadow_white);
							break;
						default:
							break;
					}
					return false;
				}
			});
			return view;
		}
		
		public final class CouponViewHolder {
			
			public TextView valueText;
			
			public TextView titleText;
			
			public TextView durationText;
			
			public LinearLayout rootLayout;
			
			public ImageView expiredIcon;
			
			public ImageView usedIcon;
		}
		
		public final class BottomViewHolder {
			
			public TextView title;
		}
	}

	public BasicActivity() {
		super();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumedActivities.remove(this);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Any instance recreated from saved state finishes itself instead of staying open, because
		// onSaveInstanceState always stores Saved as true.
		if (savedInstanceState != null && savedInstanceState.getBoolean("Saved")) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the remove in onPause, so a resumed instance appears in the list once.
		resumedActivities.add(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Marks the bundle so that a later restore leads onRestoreInstanceState to call finish.
		outState.putBoolean("Saved", true);
		super.onSaveInstanceState(outState);
	}

}
