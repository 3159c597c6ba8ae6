/*
 * Binds the views of a PaySuccessfulActivity layout into the activity's fields, wires two click
 * handlers, and undoes all of it on unbind. The constructor looks up each view by resource id
 * under the given source view and stores it on the target. The two clickable views are also kept
 * in this object's own fields so that unbind can detach their listeners. The constructor must run
 * first and unbind at most once: unbind clears target at its end, so a second call throws.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

/**
 * Generic over T so the same binding accepts PaySuccessfulActivity or any subclass; it only
 * touches fields and methods that T inherits from that activity.
 */
public class PaySuccessfulActivity_ViewBinding<T extends PaySuccessfulActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value as its sign that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Holds the tv_confirm view so unbind can remove its click listener.
   */
  private View view2131296786;

  /**
   * Holds the tv_left view so unbind can remove its click listener.
   */
  private View view2131296776;

  public PaySuccessfulActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id under source and casts it to the given class. It
    // throws if the id is missing or the type differs, and the quoted string names the field in
    // that message, so layout ids and field types must stay in step.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_year_return_content = Utils.findRequiredViewAsType(source, R.id.tv_year_return_content, "field 'tv_year_return_content'", TextView.class);
    target.tv_pay_money_content = Utils.findRequiredViewAsType(source, R.id.tv_pay_money_content, "field 'tv_pay_money_content'", TextView.class);
    target.tv_bank_contnet = Utils.findRequiredViewAsType(source, R.id.tv_bank_contnet, "field 'tv_bank_contnet'", TextView.class);
    target.tv_card_number_content = Utils.findRequiredViewAsType(source, R.id.tv_card_number_content, "field 'tv_card_number_content'", TextView.class);
    target.tv_bank_phone_number_contnet = Utils.findRequiredViewAsType(source, R.id.tv_bank_phone_number_contnet, "field 'tv_bank_phone_number_contnet'", TextView.class);
    target.tvCouponContnet = Utils.findRequiredViewAsType(source, R.id.tv_coupon_content, "field 'tvCouponContnet'", TextView.class);
    target.tvRedContent = Utils.findRequiredViewAsType(source, R.id.tv_red_content, "field 'tvRedContent'", TextView.class);
    target.llRed = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'llRed'", LinearLayout.class);
    // Divider views are bound as plain View with no cast, so any view type under that id is
    // accepted, but the id must still exist.
    target.vLineRed = Utils.findRequiredView(source, R.id.v_line_red, "field 'vLineRed'");
    target.vLineCoupon = Utils.findRequiredView(source, R.id.v_line_coupon, "field 'vLineCoupon'");
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    target.rl_payorder = Utils.findRequiredViewAsType(source, R.id.rl_payorder, "field 'rl_payorder'", RelativeLayout.class);
    // The field name and layout id differ here (tv_your_are_pay_successful against
    // tv_your_are_pruse_successful). Renaming either side must keep this pairing.
    target.tv_your_are_pay_successful = Utils.findRequiredViewAsType(source, R.id.tv_your_are_pruse_successful, "field 'tv_your_are_pay_successful'", TextView.class);
    target.iv_successful = Utils.findRequiredViewAsType(source, R.id.iv_successful, "field 'iv_successful'", ImageView.class);
    target.llWelfareActivities = Utils.findRequiredViewAsType(source, R.id.ll_welfare_activities, "field 'llWelfareActivities'", LinearLayout.class);
    target.tvWelfareActivitiesContent = Utils.findRequiredViewAsType(source, R.id.tv_welfare_activities_content, "field 'tvWelfareActivitiesContent'", TextView.class);
    target.vLineWelfareActivities = Utils.findRequiredView(source, R.id.v_line_welfare_activities, "field 'vLineWelfareActivities'");
    target.tvExpirationIncomeContent = Utils.findRequiredViewAsType(source, R.id.tv_expiration_income_content, "field 'tvExpirationIncomeContent'", TextView.class);
    target.llConfirmationTime = Utils.findRequiredViewAsType(source, R.id.ll_confirmation_time, "field 'llConfirmationTime'", LinearLayout.class);
    target.vLineConfirmationTime = Utils.findRequiredView(source, R.id.v_line_confirmation_time, "field 'vLineConfirmationTime'");
    target.tv_confirmation_time_content = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_time_content, "field 'tv_confirmation_time_content'", TextView.class);
    target.llExpirationDate = Utils.findRequiredViewAsType(source, R.id.ll_expiration_date, "field 'llExpirationDate'", LinearLayout.class);
    target.vLineExpirationDate = Utils.findRequiredView(source, R.id.v_line_expiration_date, "field 'vLineExpirationDate'");
    target.tv_expiration_date_content = Utils.findRequiredViewAsType(source, R.id.tv_expiration_date_content, "field 'tv_expiration_date_content'", TextView.class);
    target.tvFirstDeductibleContent = Utils.findRequiredViewAsType(source, R.id.tv_first_deductible_content, "field 'tvFirstDeductibleContent'", TextView.class);
    target.llFirstDeductible = Utils.findRequiredViewAsType(source, R.id.ll_first_deductible, "field 'llFirstDeductible'", LinearLayout.class);
    target.vFirstDeductible = Utils.findRequiredView(source, R.id.v_first_deductible, "field 'vFirstDeductible'");
    target.tvGetIntegralContnet = Utils.findRequiredViewAsType(source, R.id.tv_get_integral_contnet, "field 'tvGetIntegralContnet'", TextView.class);
    // The description string names the handler method, which is what the exception reports if
    // tv_left is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    view2131296776 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        // Passes the clicked view on to the activity's finish(View) handler.
        target.finish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        // Passes the clicked view on to the activity's confirm(View) handler.
        target.confirm(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, since the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled, so any activity code touching these views after unbind sees
    // null.
    target.tv_title = null;
    target.tv_year_return_content = null;
    target.tv_pay_money_content = null;
    target.tv_bank_contnet = null;
    target.tv_card_number_content = null;
    target.tv_bank_phone_number_contnet = null;
    target.tvCouponContnet = null;
    target.tvRedContent = null;
    target.llRed = null;
    target.vLineRed = null;
    target.vLineCoupon = null;
    target.llCoupon = null;
    target.rl_payorder = null;
    target.tv_your_are_pay_successful = null;
    target.iv_successful = null;
    target.llWelfareActivities = null;
    target.tvWelfareActivitiesContent = null;
    target.vLineWelfareActivities = null;
    target.tvExpirationIncomeContent = null;
    target.llConfirmationTime = null;
    target.vLineConfirmationTime = null;
    target.tv_confirmation_time_content = null;
    target.llExpirationDate = null;
    target.vLineExpirationDate = null;
    target.tv_expiration_date_content = null;
    target.tvFirstDeductibleContent = null;
    target.llFirstDeductible = null;
    target.vFirstDeductible = null;
    target.tvGetIntegralContnet = null;

    // Listeners are removed before the references are dropped, so the anonymous listeners, which
    // capture target, no longer tie the activity to the views.
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;

    this.target = null;
  }
}
