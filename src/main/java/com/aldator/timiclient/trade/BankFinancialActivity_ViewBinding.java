/*
 * Connects BankFinancialActivity to its layout. The constructor finds each required view in
 * source, stores it in the activity's fields, and routes clicks on the position-detail area and
 * the product button to onViewClicked. unbind reverses this and may run only once.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BankFinancialActivity_ViewBinding<T extends BankFinancialActivity> implements Unbinder {
    public T target;

    public View viewPositionDetail;

    public View viewGotoProduct;

    @UiThread
    public BankFinancialActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the error raised when the id is absent or the
        // view has another type.
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvEarnings = Utils.findRequiredViewAsType(source, R.id.tv_earnings, "field 'tvEarnings'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvTitle'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
        view = Utils.findRequiredView(source, R.id.ll_position_detail, "method 'onViewClicked'");
        viewPositionDetail = view;
        // Passes the clicked view on, so onViewClicked can switch on its id; the debouncing base
        // class ignores clicks that arrive while an earlier one is still pending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_goto_product, "method 'onViewClicked'");
        viewGotoProduct = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After one unbind target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAmount = null;
        target.tvEarnings = null;
        target.tvTitle = null;
        target.titleView = null;

        // The views were kept so the listeners can be removed from the same objects they were set
        // on.
        viewPositionDetail.setOnClickListener(null);
        viewPositionDetail = null;
        viewGotoProduct.setOnClickListener(null);
        viewGotoProduct = null;

        this.target = null;
    }
}
