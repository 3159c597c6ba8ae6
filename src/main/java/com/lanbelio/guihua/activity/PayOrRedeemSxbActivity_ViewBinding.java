/*
 * Links PayOrRedeemSxbActivity's view fields and click handlers to the views of an inflated
 * layout, and undoes that link in unbind. The constructor looks up each view by id under source
 * and stores it in the matching field of target. Five of those views also get a click listener
 * that forwards to a method of target, and each of the five is kept in a private field so unbind
 * can take its listener off again. The constructor runs once before unbind, and unbind can run
 * only once because it clears target.
 */
package com.lanbelio.guihua.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

/**
 * T is bounded by the activity type, so target can also be an instance of a subclass that declares
 * the same fields and handler methods.
 */
public class PayOrRedeemSxbActivity_ViewBinding<T extends PayOrRedeemSxbActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; unbind reads that null as "already
   * cleared".
   */
  protected T target;

  /**
   * This field and the four below keep the clickable views apart from target's fields, so unbind
   * can still reach them after those fields are nulled; their odd names are used only inside this
   * class.
   */
  private View view2131493085;

  private View view2131492985;

  private View view2131492954;

  private View view2131493140;

  private View view2131492952;

  /**
   * Each findRequired... and castView call throws an IllegalStateException if the id is missing
   * from source or the view is not of the given type; the quoted text only names the field or
   * method in that error.
   */
  public PayOrRedeemSxbActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so it holds a view just long enough to store it in the
    // field, record it, and attach its listener.
    View view;
    target.tvBuyMoney = Utils.findRequiredViewAsType(source, R.id.tv_buy_money, "field 'tvBuyMoney'", TextView.class);
    target.etBuyMoney = Utils.findRequiredViewAsType(source, R.id.et_buy_money, "field 'etBuyMoney'", EditText.class);
    target.rlBuyMoney = Utils.findRequiredViewAsType(source, R.id.rl_buy_money, "field 'rlBuyMoney'", RelativeLayout.class);
    target.tvWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tvWithdraw'", TextView.class);
    target.tvWithdrawContent = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_content, "field 'tvWithdrawContent'", TextView.class);
    target.tvWithdrawLimit = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_limit, "field 'tvWithdrawLimit'", TextView.class);
    target.rlWithdraw = Utils.findRequiredViewAsType(source, R.id.rl_withdraw, "field 'rlWithdraw'", RelativeLayout.class);
    target.tvPayBank = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank, "field 'tvPayBank'", TextView.class);
    target.tvPayBankContent = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank_content, "field 'tvPayBankContent'", TextView.class);
    target.tvPayBankLimitContent = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank_limit_content, "field 'tvPayBankLimitContent'", TextView.class);
    target.vLineWithdrawMoney = Utils.findRequiredView(source, R.id.v_line_withdraw_money, "field 'vLineWithdrawMoney'");
    target.ivBankLogo = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo, "field 'ivBankLogo'", ImageView.class);
    target.tvAddBank = Utils.findRequiredViewAsType(source, R.id.tv_add_bank, "field 'tvAddBank'", TextView.class);
    // Found first as a plain View because the same view fills the llSelectBank field and also
    // receives the selectBank listener; the cast to RelativeLayout is checked separately.
    view = Utils.findRequiredView(source, R.id.ll_select_bank, "field 'llSelectBank' and method 'selectBank'");
    target.llSelectBank = Utils.castView(view, R.id.ll_select_bank, "field 'llSelectBank'", RelativeLayout.class);
    view2131493085 = view;
    // The debouncing listener drops a repeat click that arrives before the earlier click's reset
    // is posted back, so a quick double tap calls selectBank once; p0 is the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBank(p0);
      }
    });
    // Same pattern for the next-step button: the field tvGoNext and the goBuy handler share one
    // lookup.
    view = Utils.findRequiredView(source, R.id.tv_go_next, "field 'tvGoNext' and method 'goBuy'");
    target.tvGoNext = Utils.castView(view, R.id.tv_go_next, "field 'tvGoNext'", TextView.class);
    view2131492985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBuy(p0);
      }
    });
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvOneContent = Utils.findRequiredViewAsType(source, R.id.tv_one_content, "field 'tvOneContent'", TextView.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.tvTwoContent = Utils.findRequiredViewAsType(source, R.id.tv_twocontent, "field 'tvTwoContent'", TextView.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'llTwo'", LinearLayout.class);
    target.tvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tvThree'", TextView.class);
    target.tvThreeContent = Utils.findRequiredViewAsType(source, R.id.tv_three_content, "field 'tvThreeContent'", TextView.class);
    target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_three, "field 'llThree'", LinearLayout.class);
    target.tvSaleAgreement = Utils.findRequiredViewAsType(source, R.id.tv_sale_agreement, "field 'tvSaleAgreement'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The title bar's right text is both a field and the trigger for right(View).
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'right'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131492954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right(p0);
      }
    });
    target.llTitleContent = Utils.findRequiredViewAsType(source, R.id.ll_title_content, "field 'llTitleContent'", LinearLayout.class);
    target.llPayContentAdditional = Utils.findRequiredViewAsType(source, R.id.ll_pay_content_additional, "field 'llPayContentAdditional'", LinearLayout.class);
    target.cvPayContentAdditional = Utils.findRequiredViewAsType(source, R.id.cv_pay_content_additional, "field 'cvPayContentAdditional'", CardView.class);
    // The coupon row is both a field and the trigger for chooseCoupon(View).
    view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'chooseCoupon'");
    target.rlCoupon = Utils.castView(view, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    view2131493140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCoupon(p0);
      }
    });
    target.tvCouponContent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_content, "field 'tvCouponContent'", TextView.class);
    target.llFour = Utils.findRequiredViewAsType(source, R.id.ll_four, "field 'llFour'", LinearLayout.class);
    target.tvFourContent = Utils.findRequiredViewAsType(source, R.id.tv_four_content, "field 'tvFourContent'", TextView.class);
    // tv_left has no field on target, so after this constructor only view2131492952 and its
    // listener refer to it; a click calls target's finish(View) overload.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    view2131492952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
  }

  /**
   * Clears every field the constructor set and detaches all five listeners, so the layout's views
   * stop pointing back at the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvBuyMoney = null;
    target.etBuyMoney = null;
    target.rlBuyMoney = null;
    target.tvWithdraw = null;
    target.tvWithdrawContent = null;
    target.tvWithdrawLimit = null;
    target.rlWithdraw = null;
    target.tvPayBank = null;
    target.tvPayBankContent = null;
    target.tvPayBankLimitContent = null;
    target.vLineWithdrawMoney = null;
    target.ivBankLogo = null;
    target.tvAddBank = null;
    target.llSelectBank = null;
    target.tvGoNext = null;
    target.tvOne = null;
    target.tvOneContent = null;
    target.llOne = null;
    target.tvTwo = null;
    target.tvTwoContent = null;
    target.llTwo = null;
    target.tvThree = null;
    target.tvThreeContent = null;
    target.llThree = null;
    target.tvSaleAgreement = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.llTitleContent = null;
    target.llPayContentAdditional = null;
    target.cvPayContentAdditional = null;
    target.rlCoupon = null;
    target.tvCouponContent = null;
    target.llFour = null;
    target.tvFourContent = null;

    // The anonymous listeners capture target, so removing them from the views releases that
    // reference; the private view fields are still set because only target's fields were nulled
    // above.
    view2131493085.setOnClickListener(null);
    view2131493085 = null;
    view2131492985.setOnClickListener(null);
    view2131492985 = null;
    view2131492954.setOnClickListener(null);
    view2131492954 = null;
    view2131493140.setOnClickListener(null);
    view2131493140 = null;
    view2131492952.setOnClickListener(null);
    view2131492952 = null;

    // Done last, so any later unbind call meets the check above.
    this.target = null;
  }
}
