/*
 * Binds a CouponActivity.ViewHolder's twelve view fields from an item view by id, and clears them
 * again on unbind. A binder is built once per holder, and its unbind may run only once. The
 * lookups cover both the current-coupon views and the regular coupon views, so the item view
 * passed in must contain every one of these ids.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class CouponActivity$ViewHolder_ViewBinding<T extends CouponActivity.ViewHolder> implements Unbinder {
  /**
   * Kept so unbind can null the holder's fields. Once it is null, the bindings count as cleared.
   */
  protected T target;

  @UiThread
  public CouponActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws as soon as an id is missing or its view has
    // another type, so one item view must hold all twelve ids.
    target.mRemainNowTv = Utils.findRequiredViewAsType(source, R.id.tv_remain_now, "field 'mRemainNowTv'", TextView.class);
    target.mTitleNowTv = Utils.findRequiredViewAsType(source, R.id.tv_title_now, "field 'mTitleNowTv'", TextView.class);
    target.mAmountNowTv = Utils.findRequiredViewAsType(source, R.id.tv_amount_now, "field 'mAmountNowTv'", TextView.class);
    target.mRateNowTv = Utils.findRequiredViewAsType(source, R.id.tv_rate_now, "field 'mRateNowTv'", TextView.class);
    target.mInterestNowTv = Utils.findRequiredViewAsType(source, R.id.tv_interest_now, "field 'mInterestNowTv'", TextView.class);
    target.mBackgroundVg = Utils.findRequiredViewAsType(source, R.id.vg_background, "field 'mBackgroundVg'", ViewGroup.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mValueTv'", TextView.class);
    target.mRateTv = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'mRateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRemainNowTv = null;
    target.mTitleNowTv = null;
    target.mAmountNowTv = null;
    target.mRateNowTv = null;
    target.mInterestNowTv = null;
    target.mBackgroundVg = null;
    target.mStatusTv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mTimeTv = null;
    target.mValueTv = null;
    target.mRateTv = null;

    // Dropping the reference lets the holder be collected, and it is how a repeated unbind is
    // detected.
    this.target = null;
  }
}
