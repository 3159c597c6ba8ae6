/*
 * Attaches the twelve view fields of a ChooseCouponItem to views found by id under one source
 * view, and detaches them again. The constructor looks up every id and assigns the matching field
 * on the target. The unbind method sets those same fields back to null and then forgets the
 * target. Binding happens once, when the binding object is created. Unbind may run only once
 * afterwards.
 */
package com.lanbelio.guihua.fragmentitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class ChooseCouponItem_ViewBinding<T extends ChooseCouponItem> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the layout under source has no view with that id or the view has another
   * type. The quoted field name is only used in that error message.
   */
  public ChooseCouponItem_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvCouponContent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_content, "field 'tvCouponContent'", TextView.class);
    target.tvCouponContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_coupon_content_unit, "field 'tvCouponContentUnit'", TextView.class);
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'tvCouponName'", TextView.class);
    target.tvCouponDescription = Utils.findRequiredViewAsType(source, R.id.tv_coupon_description, "field 'tvCouponDescription'", TextView.class);
    target.tvCouponRange = Utils.findRequiredViewAsType(source, R.id.tv_coupon_range, "field 'tvCouponRange'", TextView.class);
    target.tvCouponValidity = Utils.findRequiredViewAsType(source, R.id.tv_coupon_validity, "field 'tvCouponValidity'", TextView.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    target.ivChoosed = Utils.findRequiredViewAsType(source, R.id.iv_choosed, "field 'ivChoosed'", ImageView.class);
    target.ivZheZhao = Utils.findRequiredViewAsType(source, R.id.iv_zhezhao, "field 'ivZheZhao'", ImageView.class);
    target.tvSymbolAdd = Utils.findRequiredViewAsType(source, R.id.tv_symbol_add, "field 'tvSymbolAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the check so the null test and the clearing below use
    // the same reference.
    T target = this.target;
    // A second unbind finds the target already cleared and fails here, instead of touching fields
    // of an item it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rlTitle = null;
    target.tvCouponContent = null;
    target.tvCouponContentUnit = null;
    target.tvCouponName = null;
    target.tvCouponDescription = null;
    target.tvCouponRange = null;
    target.tvCouponValidity = null;
    target.rlCoupon = null;
    target.ivChoosed = null;
    target.ivZheZhao = null;
    target.tvSymbolAdd = null;

    // Dropping the target makes this binding unusable, which is what the guard above detects on a
    // repeated call.
    this.target = null;
  }
}
