/*
 * Fills CouponActivity's title view, list and empty-text fields from the content view when
 * ButterKnife.bind(this) runs in onCreate, and clears them on unbind. Every lookup is required, so
 * activity_coupon must contain all three ids.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CouponActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleView'", TitleView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mRv = null;
    target.mEmptyTv = null;

    this.target = null;
  }
}
