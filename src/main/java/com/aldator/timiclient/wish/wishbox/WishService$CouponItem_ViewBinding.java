/*
 * Connects the seven view fields of a WishService.CouponItem to views looked up by id in a coupon
 * row and later clears them. Each lookup requires the view to exist and to have the given type, so
 * a layout that lacks one of these ids fails as soon as the row is bound.
 */
package com.aldator.timiclient.wish.wishbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class WishService$CouponItem_ViewBinding<T extends WishService.CouponItem> implements Unbinder {
  protected T target;

  @UiThread
  public WishService$CouponItem_ViewBinding(T target, View source) {
    this.target = target;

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
    // target doubles as the bound flag: unbind nulls every field and then target, so a second call
    // ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackgroundVg = null;
    target.mStatusTv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mTimeTv = null;
    target.mValueTv = null;
    target.mRateTv = null;

    this.target = null;
  }
}
