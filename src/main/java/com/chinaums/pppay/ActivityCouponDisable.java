/*
 * Lists usedCoupons followed by historyCoupons through a CouponAdapter in mode 1, with a back
 * button in the title bar. Tapping the last row returns to ActivityCouponDisplay and closes this
 * screen.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.model.CouponItemInfo;

import java.util.ArrayList;

/**
 * 不可用优惠券列表
 */
public class ActivityCouponDisable extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ListView couponList;

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_disable);
		couponList = (ListView) findViewById(R.id.list_coupon_disable);
		TextView title = (TextView) findViewById(R.id.uptl_title);
		title.getPaint().setFakeBoldText(true);
		title.setText(getResources().getString(R.string.title_coupon));
		backButton = (ImageView) findViewById(R.id.uptl_return);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		// Building a new list means appending historyCoupons leaves usedCoupons itself unchanged.
		ArrayList<CouponItemInfo> coupons = new ArrayList<CouponItemInfo>(
				usedCoupons);
		coupons.addAll(historyCoupons);
		couponAdapter = new CouponAdapter(coupons, 1);
		couponList.setAdapter(couponAdapter);
		couponList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last row the adapter reports reacts, and other taps are ignored.
		// REORDER_TO_FRONT brings an ActivityCouponDisplay already in the task to the front
		// instead of adding a second copy, and finish() removes this screen.
		if (position == couponAdapter.getCount() - 1) {
			Intent intent = new Intent(this, ActivityCouponDisplay.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}
}
