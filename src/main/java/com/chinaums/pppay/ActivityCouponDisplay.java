/*
 * Lets the user pick one enabled coupon, or none, and returns the choice to the caller with result
 * code 3. The couponAdapter field is replaced whenever the visible list switches, and onItemClick
 * reads whichever adapter is current. selectedCouponIndex and couponsLoaded carry the selection
 * state.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.pppay.model.CouponItemInfo;
import com.chinaums.pppay.util.DialogUtil;

import java.util.ArrayList;

public class ActivityCouponDisplay extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private ImageView checkBox;
    private RelativeLayout unselectContainer;
    private ListView enableList;
    private ListView expiredList;
    /**
     * Message 0 shows expiredList with usedCoupons then enabledCoupons in adapter mode 1. Message
     * 1 shows enableList with enabledCoupons in mode 0. Each case rebuilds couponAdapter, so later
     * taps index into the list now on screen; other codes do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ActivityCouponDisplay.this.enableList.setVisibility(View.GONE);
                    ActivityCouponDisplay.this.expiredList.setVisibility(View.VISIBLE);
                    // Copying first keeps addAll from changing usedCoupons.
                    ArrayList<CouponItemInfo> coupons = new ArrayList<CouponItemInfo>(usedCoupons);
                    coupons.addAll(enabledCoupons);
                    couponAdapter = new CouponAdapter(coupons, 1);
                    ActivityCouponDisplay.this.expiredList.setAdapter(couponAdapter);
                    return;
                case 1:
                    ActivityCouponDisplay.this.expiredList.setVisibility(View.GONE);
                    ActivityCouponDisplay.this.enableList.setVisibility(View.VISIBLE);
                    couponAdapter = new CouponAdapter(enabledCoupons, 0);
                    ActivityCouponDisplay.this.enableList.setAdapter(couponAdapter);
                    return;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == unselectContainer) {
            // Result code 3 with an empty Intent reports that no coupon was chosen. The selection
            // fields change only if a coupon had been selected before.
            setResult(3, new Intent());
            if (selectedCouponIndex != -1) {
                selectedCouponIndex = -1;
                couponsLoaded = true;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_display);
        TextView title = (TextView) findViewById(R.id.uptl_title);
        title.getPaint().setFakeBoldText(true);
        title.setTextSize(16.0f);
        title.setText(getResources().getString(R.string.title_coupon));
        backButton = (ImageView) findViewById(R.id.uptl_return);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        checkBox = (ImageView) findViewById(R.id.unselect_coupon_container_check_box);
        // If a coupon was chosen earlier, the no-coupon row starts with the not-selected icon.
        if (selectedCouponIndex != -1) {
            checkBox.setImageResource(R.drawable.icon_not_select_coupon);
        }
        enableList = (ListView) findViewById(R.id.list_coupon_enable);
        expiredList = (ListView) findViewById(R.id.list_coupon_expired);
        unselectContainer = (RelativeLayout) findViewById(R.id.unselect_coupon_container);
        unselectContainer.setOnClickListener(this);
        // The screen opens on the enabled list. expiredList receives an adapter only through the
        // Handler.
        couponAdapter = new CouponAdapter(enabledCoupons, 0);
        enableList.setAdapter(couponAdapter);
        enableList.setOnItemClickListener(this);
        expiredList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond enabledCoupons.size() are ignored whichever list is showing; e.g. with
        // 3 enabled coupons, positions 0 to 3 are handled.
        if (position <= enabledCoupons.size()) {
            checkBox.setImageResource(R.drawable.icon_not_select_coupon);
            // The last adapter row switches lists. In mode 0 it opens ActivityCouponDisable;
            // otherwise it posts message 1 to bring back the enabled list.
            if (position == this.couponAdapter.getCount() - 1) {
                if (this.couponAdapter.couponKind == 0) {
                    Intent intent = new Intent(this, ActivityCouponDisable.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                // The list is redrawn only when the selection actually changes.
                if (selectedCouponIndex != position) {
                    selectedCouponIndex = position;
                    this.couponAdapter.notifyDataSetChanged();
                    couponsLoaded = true;
                }
                CouponItemInfo couponInfo = this.couponAdapter.getCoupon(position);
                // A coupon is returned only when both its number and its value are non-empty, and
                // the subtitle is passed as is. Otherwise a toast reports missing coupon data and
                // the screen stays open.
                if (!(TextUtils.isEmpty(couponInfo.couponNo) || TextUtils
                        .isEmpty(couponInfo.couponValue))) {
                    Intent data = new Intent();
                    data.putExtra("couponValue", couponInfo.couponValue);
                    data.putExtra("couponNo", couponInfo.couponNo);
                    data.putExtra("couponSubtitle", couponInfo.subtitle);
                    setResult(3, data);
                    finish();
                } else {
                    DialogUtil.showToast(this, "优惠券信息缺失！");
                }
            }
        }
    }
}
