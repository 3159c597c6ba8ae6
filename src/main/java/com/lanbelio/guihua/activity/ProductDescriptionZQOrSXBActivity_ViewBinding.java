/*
 * Binds the views of the product description layout into ProductDescriptionZQOrSXBActivity's
 * fields and wires three click handlers: tv_go_next to goToActivity, tv_left to finish and
 * tv_right to right. Each clickable view is stored both on the target and in this object's own
 * fields, so unbind can remove its listener after nulling all seventeen target fields. unbind
 * clears target at its end, so a second call throws.
 */
package com.lanbelio.guihua.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class ProductDescriptionZQOrSXBActivity_ViewBinding<T extends ProductDescriptionZQOrSXBActivity> implements Unbinder {
  protected T target;

  private View view2131296634;

  private View view2131296776;

  private View view2131296850;

  public ProductDescriptionZQOrSXBActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvYearReturn = Utils.findRequiredViewAsType(source, R.id.tv_year_return, "field 'tvYearReturn'", TextView.class);
    target.tvYearReturnContent = Utils.findRequiredViewAsType(source, R.id.tv_year_return_content, "field 'tvYearReturnContent'", TextView.class);
    target.tvYearReturnContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_year_return_content_unit, "field 'tvYearReturnContentUnit'", TextView.class);
    target.tvCustomProductDate = Utils.findRequiredViewAsType(source, R.id.tv_custom_product_date, "field 'tvCustomProductDate'", TextView.class);
    target.tvCustomProductDateContent = Utils.findRequiredViewAsType(source, R.id.tv_custom_product_date_content, "field 'tvCustomProductDateContent'", TextView.class);
    target.tvCustomProductDateContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_custom_product_date_content_unit, "field 'tvCustomProductDateContentUnit'", TextView.class);
    target.tvDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.tv_description_title, "field 'tvDescriptionTitle'", TextView.class);
    target.cvNewcomer = Utils.findRequiredViewAsType(source, R.id.cv_newcomer, "field 'cvNewcomer'", CardView.class);
    target.tvDescriptionIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_description_introduction, "field 'tvDescriptionIntroduction'", TextView.class);
    target.llProductInfo = Utils.findRequiredViewAsType(source, R.id.ll_product_info, "field 'llProductInfo'", LinearLayout.class);
    // The single lookup serves both the field and the listener. castView then throws if tv_go_next
    // is not a TextView, with the quoted text naming the field and method.
    view = Utils.findRequiredView(source, R.id.tv_go_next, "field 'tvGoNext' and method 'goToActivity'");
    target.tvGoNext = Utils.castView(view, R.id.tv_go_next, "field 'tvGoNext'", TextView.class);
    view2131296850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.goToActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'finish'");
    // Here tv_left must be an ImageView, because the activity declares tvLeft with that type.
    target.tvLeft = Utils.castView(view, R.id.tv_left, "field 'tvLeft'", ImageView.class);
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.finish(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_right is both the tvRight field, whose text right() reads, and the view whose tap calls
    // right().
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'right'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131296634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.right(p0);
      }
    });
    target.vLineProductInfo = Utils.findRequiredView(source, R.id.v_line_product_info, "field 'vLineProductInfo'");
    target.rlGoNext = Utils.findRequiredViewAsType(source, R.id.rl_go_next, "field 'rlGoNext'", RelativeLayout.class);
    target.vLineGoNext = Utils.findRequiredView(source, R.id.v_line_go_next, "field 'vLineGoNext'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvYearReturn = null;
    target.tvYearReturnContent = null;
    target.tvYearReturnContentUnit = null;
    target.tvCustomProductDate = null;
    target.tvCustomProductDateContent = null;
    target.tvCustomProductDateContentUnit = null;
    target.tvDescriptionTitle = null;
    target.cvNewcomer = null;
    target.tvDescriptionIntroduction = null;
    target.llProductInfo = null;
    target.tvGoNext = null;
    target.tvLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.vLineProductInfo = null;
    target.rlGoNext = null;
    target.vLineGoNext = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures target.
    view2131296850.setOnClickListener(null);
    view2131296850 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296634.setOnClickListener(null);
    view2131296634 = null;

    this.target = null;
  }
}
