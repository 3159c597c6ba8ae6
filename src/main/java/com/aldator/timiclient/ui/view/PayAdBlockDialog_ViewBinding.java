/*
 * Binds the views of a pay dialog's layout to fields of a PayAdBlockDialog and routes clicks on
 * nine of those views to the dialog's single onViewClicked handler. The constructor looks up each
 * view by resource id inside the given source view and stores it in the target's fields. For each
 * clickable view it also keeps its own reference, so that it can detach the listener later. unbind
 * reverses this: it clears the target's fields, removes each listener and drops the target. It is
 * meant to run once after construction, and a second call fails.
 */
package com.aldator.timiclient.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

/**
 * Generic over T so that a subclass of PayAdBlockDialog can use this binding too; the target only
 * needs the fields and the onViewClicked method used here.
 */
public class PayAdBlockDialog_ViewBinding<T extends PayAdBlockDialog> implements Unbinder {
    /**
     * Set from construction until unbind, which uses null here as the sign that the bindings are
     * already cleared.
     */
    public T target;
    /**
     * Each of these nine fields holds a clicked view only so that unbind can remove its listener;
     * they are not handed to the target.
     */
    public View creditsView;
    public View payAgreementView;
    public View closeView;
    public View containerView;
    public View monthView;
    public View yearView;
    public View lifelongView;
    public View payView;
    public View wxPayView;

    @UiThread
    public PayAdBlockDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // Looks up the view and casts it in one step, so a view of the wrong type fails here
        // rather than at its first use in the dialog.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        target.tvMonthName = Utils.findRequiredViewAsType(source, R.id.tv_month_name, "field 'tvMonthName'", TextView.class);
        target.tvMonthDiscount = Utils.findRequiredViewAsType(source, R.id.tv_month_discount, "field 'tvMonthDiscount'", TextView.class);
        target.tvMonthPrice = Utils.findRequiredViewAsType(source, R.id.tv_month_price, "field 'tvMonthPrice'", TextView.class);
        target.tvYearNum = Utils.findRequiredViewAsType(source, R.id.tv_year_num, "field 'tvYearNum'", TextView.class);
        target.tvYearName = Utils.findRequiredViewAsType(source, R.id.tv_year_name, "field 'tvYearName'", TextView.class);
        target.tvYearDiscount = Utils.findRequiredViewAsType(source, R.id.tv_year_discount, "field 'tvYearDiscount'", TextView.class);
        target.tvYearPrice = Utils.findRequiredViewAsType(source, R.id.tv_year_price, "field 'tvYearPrice'", TextView.class);

        target.tv_lifelong_name = Utils.findRequiredViewAsType(source, R.id.tv_lifelong_name, "field 'tv_lifelong_name'", TextView.class);
        target.tv_lifelong_discount = Utils.findRequiredViewAsType(source, R.id.tv_lifelong_discount, "field 'tv_lifelong_discount'", TextView.class);
        target.tv_lifelong_price = Utils.findRequiredViewAsType(source, R.id.tv_lifelong_price, "field 'tv_lifelong_price'", TextView.class);
        target.tv_lifelong_num = Utils.findRequiredViewAsType(source, R.id.tv_lifelong_num, "field 'tv_lifelong_num'", TextView.class);

        target.tvMonthNum = Utils.findRequiredViewAsType(source, R.id.tv_month_num, "field 'tvMonthNum'", TextView.class);
        target.tvValidityTime = Utils.findRequiredViewAsType(source, R.id.tv_validity_time, "field 'tvValidityTime'", TextView.class);
        // One variable is reused for each clickable view: the raw view is found once, cast for the
        // target field, kept for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_credits, "field 'tvCredit' and method 'onViewClicked'");
        target.tvCredit = Utils.castView(view, R.id.tv_credits, "field 'tvCredit'", TextView.class);
        creditsView = view;
        // The debouncing listener ignores a click that follows another too quickly, so a double
        // tap does not run the handler twice. All nine listeners call the same onViewClicked,
        // which must tell them apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay_agreement, "field 'tvPayAgreement' and method 'onViewClicked'");
        target.tvPayAgreement = Utils.castView(view, R.id.tv_pay_agreement, "field 'tvPayAgreement'", TextView.class);
        payAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_close, "field 'flClose' and method 'onViewClicked'");
        target.flClose = Utils.castView(view, R.id.fl_close, "field 'flClose'", FrameLayout.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The container is clickable too, so taps on it reach onViewClicked just like taps on the
        // buttons.
        view = Utils.findRequiredView(source, R.id.rl_container, "field 'rlContainer' and method 'onViewClicked'");
        target.rlContainer = Utils.castView(view, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_month, "field 'llMonth' and method 'onViewClicked'");
        target.llMonth = Utils.castView(view, R.id.ll_month, "field 'llMonth'", LinearLayout.class);
        monthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_year, "field 'llYear' and method 'onViewClicked'");
        target.llYear = Utils.castView(view, R.id.ll_year, "field 'llYear'", LinearLayout.class);
        yearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_lifelong, "field 'll_lifelong' and method 'onViewClicked'");
        target.ll_lifelong = Utils.castView(view, R.id.ll_lifelong, "field 'll_lifelong'", LinearLayout.class);
        lifelongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The pay and wxpay views get no target field. They are bound only for their clicks, so
        // the dialog can react to them but cannot read them.
        view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onViewClicked'");
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_wxpay, "method 'onViewClicked'");
        wxPayView = view;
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
        // A second unbind throws here instead of failing later on the already nulled view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the target's fields releases its references to the layout's views, even if the
        // target itself is kept.
        target.tvName = null;
        target.tvIntro = null;
        target.tvMonthName = null;
        target.tvMonthDiscount = null;
        target.tvMonthPrice = null;
        target.tvYearNum = null;
        target.tvYearName = null;
        target.tvYearDiscount = null;
        target.tvYearPrice = null;
        target.tv_lifelong_name = null;
        target.tv_lifelong_discount = null;
        target.tv_lifelong_price = null;
        target.tv_lifelong_num = null;
        target.tvMonthNum = null;
        target.tvValidityTime = null;
        target.tvCredit = null;
        target.tvPayAgreement = null;
        target.flClose = null;
        target.rlContainer = null;
        target.llMonth = null;
        target.llYear = null;
        target.ll_lifelong = null;

        // Removing each listener drops the reference it holds to the target, and then the field is
        // cleared.
        creditsView.setOnClickListener(null);
        creditsView = null;
        payAgreementView.setOnClickListener(null);
        payAgreementView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        containerView.setOnClickListener(null);
        containerView = null;
        monthView.setOnClickListener(null);
        monthView = null;
        yearView.setOnClickListener(null);
        yearView = null;
        lifelongView.setOnClickListener(null);
        lifelongView = null;
        payView.setOnClickListener(null);
        payView = null;
        wxPayView.setOnClickListener(null);
        wxPayView = null;

        // Cleared last, so the null check above rejects any later call.
        this.target = null;
    }
}
