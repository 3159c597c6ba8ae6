/*
 * Binds every annotated view field of OrderDetailsActivity and its single click handler. The
 * constructor looks up each id in the source view, fails if one is missing, and assigns the view
 * to the matching field. It then sends taps on tv_left to finish through a debouncing listener.
 * unbind nulls every field the constructor assigned, in the same order, and detaches the listener.
 * It must run only once, after which these fields are unusable. showData and the click spans rely
 * on all these fields being set before initData runs.
 */
package com.lanbelio.guihua.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class OrderDetailsActivity_ViewBinding<T extends OrderDetailsActivity> implements Unbinder {
  protected T target;

  private View tvLeftView;

  /**
   * target is kept so unbind can clear the fields later, and it is final so the click listener
   * below can call it.
   */
  public OrderDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The action bar title that setActionbarTitle writes to.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Value views filled by showData: amount, status, earnings, voucher, transaction date,
    // confirmation and expiry times, card and transaction number.
    target.tv_buy_money_content = Utils.findRequiredViewAsType(source, R.id.tv_buy_money_content, "field 'tv_buy_money_content'", TextView.class);
    target.tv_order_status_content = Utils.findRequiredViewAsType(source, R.id.tv_order_status_content, "field 'tv_order_status_content'", TextView.class);
    target.tv_estimated_earnings_content = Utils.findRequiredViewAsType(source, R.id.tv_estimated_earnings_content, "field 'tv_estimated_earnings_content'", TextView.class);
    target.tv_voucher_benefits_content = Utils.findRequiredViewAsType(source, R.id.tv_voucher_benefits_content, "field 'tv_voucher_benefits_content'", TextView.class);
    target.tv_transaction_hour_content = Utils.findRequiredViewAsType(source, R.id.tv_transaction_hour_content, "field 'tv_transaction_hour_content'", TextView.class);
    target.tv_confirmation_time_content = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_time_content, "field 'tv_confirmation_time_content'", TextView.class);
    target.tv_expiration_date_content = Utils.findRequiredViewAsType(source, R.id.tv_expiration_date_content, "field 'tv_expiration_date_content'", TextView.class);
    target.tv_payment_card_content = Utils.findRequiredViewAsType(source, R.id.tv_payment_card_content, "field 'tv_payment_card_content'", TextView.class);
    target.tv_transaction_number_content = Utils.findRequiredViewAsType(source, R.id.tv_transaction_number_content, "field 'tv_transaction_number_content'", TextView.class);
    // The earnings label that showData switches between the estimated and actual wording.
    target.tv_estimated_earnings = Utils.findRequiredViewAsType(source, R.id.tv_estimated_earnings, "field 'tv_estimated_earnings'", TextView.class);
    // Row and divider pairs whose visibility showData toggles; each row is cast to LinearLayout
    // and fails if the layout holds a different type.
    target.ll_transaction_hour = Utils.findRequiredViewAsType(source, R.id.ll_transaction_hour, "field 'll_transaction_hour'", LinearLayout.class);
    // Divider lines need no cast, so they are stored as plain View through findRequiredView.
    target.v_line_transaction_hour = Utils.findRequiredView(source, R.id.v_line_transaction_hour, "field 'v_line_transaction_hour'");
    target.ll_property_contract = Utils.findRequiredViewAsType(source, R.id.ll_property_contract, "field 'll_property_contract'", LinearLayout.class);
    target.v_line_property_contract = Utils.findRequiredView(source, R.id.v_line_property_contract, "field 'v_line_property_contract'");
    // The notice row, shown only for "zw" and "xm" orders that succeeded.
    target.llNaticeLoan = Utils.findRequiredViewAsType(source, R.id.ll_natice_loan, "field 'llNaticeLoan'", LinearLayout.class);
    // Receives the clickable contract link for successful orders.
    target.tv_property_contract_content = Utils.findRequiredViewAsType(source, R.id.tv_property_contract_content, "field 'tv_property_contract_content'", TextView.class);
    target.ll_voucher_benefits = Utils.findRequiredViewAsType(source, R.id.ll_voucher_benefits, "field 'll_voucher_benefits'", LinearLayout.class);
    target.v_line_voucher_benefits = Utils.findRequiredView(source, R.id.v_line_voucher_benefits, "field 'v_line_voucher_benefits'");
    // Top summary views: status, amount, annual rate, and product term with its unit.
    target.tvPaystate = Utils.findRequiredViewAsType(source, R.id.tv_paystate, "field 'tvPaystate'", TextView.class);
    target.tvPaystateContent = Utils.findRequiredViewAsType(source, R.id.tv_paystate_content, "field 'tvPaystateContent'", TextView.class);
    target.tvReturnContent = Utils.findRequiredViewAsType(source, R.id.tv_return_content, "field 'tvReturnContent'", TextView.class);
    target.tvProductDateContent = Utils.findRequiredViewAsType(source, R.id.tv_product_date_content, "field 'tvProductDateContent'", TextView.class);
    target.tvProductDateContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_product_date_content_unit, "field 'tvProductDateContentUnit'", TextView.class);
    // Welfare rows: activity type, interest coupon and red packet, each with a divider that is
    // hidden together with its row.
    target.llWelfareActivities = Utils.findRequiredViewAsType(source, R.id.ll_welfare_activities, "field 'llWelfareActivities'", LinearLayout.class);
    target.tvWelfareActivitiesContent = Utils.findRequiredViewAsType(source, R.id.tv_welfare_activities_content, "field 'tvWelfareActivitiesContent'", TextView.class);
    target.vLineWelfareActivities = Utils.findRequiredView(source, R.id.v_line_welfare_activities, "field 'vLineWelfareActivities'");
    target.tvCouponContnet = Utils.findRequiredViewAsType(source, R.id.tv_coupon_content, "field 'tvCouponContnet'", TextView.class);
    target.tvRedContent = Utils.findRequiredViewAsType(source, R.id.tv_red_content, "field 'tvRedContent'", TextView.class);
    target.llRed = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'llRed'", LinearLayout.class);
    target.vLinRed = Utils.findRequiredView(source, R.id.v_line_red, "field 'vLinRed'");
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    target.vLineCoupon = Utils.findRequiredView(source, R.id.v_line_coupon, "field 'vLineCoupon'");
    // The legal card that wraps the contract and notice links; it is hidden for "yrd" orders and
    // for any status other than "success".
    target.cardLegal = Utils.findRequiredViewAsType(source, R.id.card_legal, "field 'cardLegal'", CardView.class);
    target.tvNaticeLoanContent = Utils.findRequiredViewAsType(source, R.id.tv_natice_loan_content, "field 'tvNaticeLoanContent'", TextView.class);
    // First-purchase voucher row, shown only when new_comer_deduction is above zero.
    target.tvFirstDeductibleContent = Utils.findRequiredViewAsType(source, R.id.tv_first_deductible_content, "field 'tvFirstDeductibleContent'", TextView.class);
    target.llFirstDeductible = Utils.findRequiredViewAsType(source, R.id.ll_first_deductible, "field 'llFirstDeductible'", LinearLayout.class);
    target.vFirstDeductible = Utils.findRequiredView(source, R.id.v_first_deductible, "field 'vFirstDeductible'");
    View view;
    // tv_left is only a click target, so it is kept as a local View and not stored in a field of
    // the activity.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    tvLeftView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws if bindings were already cleared, because target is nulled at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Releasing the references lets the views be collected once the activity is gone; after this,
    // showData would fail on any of them.
    target.tv_title = null;
    target.tv_buy_money_content = null;
    target.tv_order_status_content = null;
    target.tv_estimated_earnings_content = null;
    target.tv_voucher_benefits_content = null;
    target.tv_transaction_hour_content = null;
    target.tv_confirmation_time_content = null;
    target.tv_expiration_date_content = null;
    target.tv_payment_card_content = null;
    target.tv_transaction_number_content = null;
    target.tv_estimated_earnings = null;
    target.ll_transaction_hour = null;
    target.v_line_transaction_hour = null;
    target.ll_property_contract = null;
    target.v_line_property_contract = null;
    target.llNaticeLoan = null;
    target.tv_property_contract_content = null;
    target.ll_voucher_benefits = null;
    target.v_line_voucher_benefits = null;
    target.tvPaystate = null;
    target.tvPaystateContent = null;
    target.tvReturnContent = null;
    target.tvProductDateContent = null;
    target.tvProductDateContentUnit = null;
    target.llWelfareActivities = null;
    target.tvWelfareActivitiesContent = null;
    target.vLineWelfareActivities = null;
    target.tvCouponContnet = null;
    target.tvRedContent = null;
    target.llRed = null;
    target.vLinRed = null;
    target.llCoupon = null;
    target.vLineCoupon = null;
    target.cardLegal = null;
    target.tvNaticeLoanContent = null;
    target.tvFirstDeductibleContent = null;
    target.llFirstDeductible = null;
    target.vFirstDeductible = null;

    // The listener is detached before the reference is dropped, so the view no longer calls back
    // into the activity.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;

    // Cleared last, so a second unbind call hits the guard above.
    this.target = null;
  }
}
