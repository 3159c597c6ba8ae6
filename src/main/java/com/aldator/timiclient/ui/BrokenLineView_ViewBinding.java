/*
 * Connects a BrokenLineView to the child views of its layout: the constructor looks up each view
 * by id under the given root and stores it in the matching public field, and unbind clears those
 * fields again. Each lookup goes through findRequiredView or findRequiredViewAsType, where the
 * quoted field name identifies the missing or mistyped view in the error.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class BrokenLineView_ViewBinding<T extends com.aldator.timiclient.ui.BrokenLineView> implements Unbinder {
  public T target;

  @UiThread
  public BrokenLineView_ViewBinding(T target, View view) {
    this.target = target;

    target.mBoardLayout = Utils.findRequiredViewAsType(view, R.id.layout_board, "field 'mBoardLayout'", ViewGroup.class);
    target.mIncomeTv = Utils.findRequiredViewAsType(view, R.id.tv_income, "field 'mIncomeTv'", TextView.class);
    target.mOutcomeTv = Utils.findRequiredViewAsType(view, R.id.tv_outcome, "field 'mOutcomeTv'", TextView.class);
    target.mBoardDateTv = Utils.findRequiredViewAsType(view, R.id.tv_board_date, "field 'mBoardDateTv'", TextView.class);
    target.mView = Utils.findRequiredView(view, R.id.view, "field 'mView'");
    target.mDateLayout = Utils.findRequiredViewAsType(view, R.id.layout_date, "field 'mDateLayout'", ViewGroup.class);
    target.mLeftIv = Utils.findRequiredViewAsType(view, R.id.iv_left, "field 'mLeftIv'", ImageView.class);
    target.mDateTv = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'mDateTv'", TextView.class);
    target.mRightIv = Utils.findRequiredViewAsType(view, R.id.iv_right, "field 'mRightIv'", ImageView.class);
    target.mDailyContainerView = Utils.findRequiredView(view, R.id.rl_daily_bill_container, "field 'mDailyContainerView'");
    target.mYearTv = Utils.findRequiredViewAsType(view, R.id.tv_year, "field 'mYearTv'", TextView.class);
    target.mMonthDayTv = Utils.findRequiredViewAsType(view, R.id.tv_month_day, "field 'mMonthDayTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBoardLayout = null;
    target.mIncomeTv = null;
    target.mOutcomeTv = null;
    target.mBoardDateTv = null;
    target.mView = null;
    target.mDateLayout = null;
    target.mLeftIv = null;
    target.mDateTv = null;
    target.mRightIv = null;
    target.mDailyContainerView = null;
    target.mYearTv = null;
    target.mMonthDayTv = null;

    // Dropping the target reference marks the binding as cleared, which the check above relies on.
    this.target = null;
  }
}
