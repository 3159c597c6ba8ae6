/*
 * Wires the views of a PayNewActivity layout into that activity's fields and sends taps on six of
 * them to its handler methods. The constructor looks up each view by resource id under `source`
 * and casts it to the field's type. For each click target it keeps the view in one of the numbered
 * private fields and sets a debouncing listener that calls the matching method on the target.
 * `unbind` reverses this: it nulls every bound field on the target, detaches the six listeners and
 * drops the target, so it can succeed only once.
 */
package com.lanbelio.guihua.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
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
 * The type parameter lets the same binding serve PayNewActivity subclasses; as an Unbinder, its
 * owner can later release every reference it set up.
 */
public class PayNewActivity_ViewBinding<T extends PayNewActivity> implements Unbinder {
    /**
     * Held from construction until `unbind`; a null value afterwards is how a repeated `unbind` is
     * detected.
     */
    protected T target;

    /**
     * Each of the six numbered fields keeps one view that received a click listener, so `unbind`
     * can remove exactly those listeners.
     */
    private View view2131492985;

    private View view2131493097;

    private View view2131493093;

    private View view2131492954;

    private View view2131492952;

    private View view2131493085;

    public PayNewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // `findRequiredViewAsType` fails with an exception if the id is absent under `source` or
        // the view is of another type; the quoted text names the field in that error.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.etBuyMoney = Utils.findRequiredViewAsType(source, R.id.et_buy_money, "field 'etBuyMoney'", EditText.class);
        target.tvPayBank = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank, "field 'tvPayBank'", TextView.class);
        target.tvPayBankContent = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank_content, "field 'tvPayBankContent'", TextView.class);
        target.tvPayBankLimitContent = Utils.findRequiredViewAsType(source, R.id.tv_pay_bank_limit_content, "field 'tvPayBankLimitContent'", TextView.class);
        target.tvExpectedReturnContent = Utils.findRequiredViewAsType(source, R.id.tv_expected_return_content, "field 'tvExpectedReturnContent'", TextView.class);
        View view;
        // A view that is both a field and a click target is looked up once and then cast, so the
        // field and the listener refer to the same instance.
        view = Utils.findRequiredView(source, R.id.tv_go_next, "field 'tvGoNext' and method 'goBuy'");
        target.tvGoNext = Utils.castView(view, R.id.tv_go_next, "field 'tvGoNext'", TextView.class);
        view2131492985 = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not call `goBuy`
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBuy(v);
            }
        });
        target.tvSaleAgreement = Utils.findRequiredViewAsType(source, R.id.tv_sale_agreement, "field 'tvSaleAgreement'", TextView.class);
        target.ivBankLogo = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo, "field 'ivBankLogo'", ImageView.class);
        target.tvAddBank = Utils.findRequiredViewAsType(source, R.id.tv_add_bank, "field 'tvAddBank'", TextView.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.cb_use_red, "field 'cbUseRed' and method 'useRed'");
        target.cbUseRed = Utils.castView(view1, R.id.cb_use_red, "field 'cbUseRed'", CheckBox.class);
        view2131493097 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useRed(v);
            }
        });
        target.tvYearReturn = Utils.findRequiredViewAsType(source, R.id.tv_year_return, "field 'tvYearReturn'", TextView.class);
        target.tvRedContent = Utils.findRequiredViewAsType(source, R.id.tv_red_content, "field 'tvRedContent'", TextView.class);
        target.tvCertificateContent = Utils.findRequiredViewAsType(source, R.id.tv_certificate_content, "field 'tvCertificateContent'", TextView.class);
        View view2;
        view2 = Utils.findRequiredView(source, R.id.rl_certificate, "field 'rlCertificate' and method 'chooseCoupon'");
        target.rlCertificate = Utils.castView(view2, R.id.rl_certificate, "field 'rlCertificate'", RelativeLayout.class);
        view2131493093 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseCoupon(v);
            }
        });
        target.tvCouponAdd = Utils.findRequiredViewAsType(source, R.id.tv_coupon_add, "field 'tvCouponAdd'", TextView.class);
        View view3;
        view3 = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'right'");
        target.tvRight = Utils.castView(view3, R.id.tv_right, "field 'tvRight'", TextView.class);
        view2131492954 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right(v);
            }
        });
        target.rlGetIntegral = Utils.findRequiredViewAsType(source, R.id.rl_get_integral, "field 'rlGetIntegral'", RelativeLayout.class);
        target.tvGetIntegralNumber = Utils.findRequiredViewAsType(source, R.id.tv_get_integral_number, "field 'tvGetIntegralNumber'", TextView.class);
        target.llPayContentAdditional = Utils.findRequiredViewAsType(source, R.id.ll_pay_content_additional, "field 'llPayContentAdditional'", LinearLayout.class);
        target.cvPayContentAdditional = Utils.findRequiredViewAsType(source, R.id.cv_pay_content_additional, "field 'cvPayContentAdditional'", CardView.class);
        target.rlRed = Utils.findRequiredViewAsType(source, R.id.rl_red, "field 'rlRed'", RelativeLayout.class);
        target.llTitleContent = Utils.findRequiredViewAsType(source, R.id.ll_title_content, "field 'llTitleContent'", LinearLayout.class);
        View view4;
        // `tv_left` and `ll_select_bank` get no target field; only their listener views are kept,
        // in `view2131492952` and `view2131493085`.
        view4 = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
        view2131492952 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        View view5;
        view5 = Utils.findRequiredView(source, R.id.ll_select_bank, "method 'selectBank'");
        view2131493085 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectBank(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first call `target` is null, so a second `unbind` throws here instead of
        // touching already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.etBuyMoney = null;
        target.tvPayBank = null;
        target.tvPayBankContent = null;
        target.tvPayBankLimitContent = null;
        target.tvExpectedReturnContent = null;
        target.tvGoNext = null;
        target.tvSaleAgreement = null;
        target.ivBankLogo = null;
        target.tvAddBank = null;
        target.cbUseRed = null;
        target.tvYearReturn = null;
        target.tvRedContent = null;
        target.tvCertificateContent = null;
        target.rlCertificate = null;
        target.tvCouponAdd = null;
        target.tvRight = null;
        target.rlGetIntegral = null;
        target.tvGetIntegralNumber = null;
        target.llPayContentAdditional = null;
        target.cvPayContentAdditional = null;
        target.rlRed = null;
        target.llTitleContent = null;

        // Removing the listeners drops the anonymous listener objects, each of which holds
        // `target`, from views that may outlive the activity.
        view2131492985.setOnClickListener(null);
        view2131492985 = null;
        view2131493097.setOnClickListener(null);
        view2131493097 = null;
        view2131493093.setOnClickListener(null);
        view2131493093 = null;
        view2131492954.setOnClickListener(null);
        view2131492954 = null;
        view2131492952.setOnClickListener(null);
        view2131492952 = null;
        view2131493085.setOnClickListener(null);
        view2131493085 = null;

        // Cleared last, after all field and listener cleanup, so that the null check above only
        // passes while bindings are still in place.
        this.target = null;
    }
}
