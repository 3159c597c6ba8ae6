/*
 * Shows one saved order record, which the caller passes as a SaveRecordBean under ORDERDETAILES.
 * initData sets the title, reads the record and calls showData. showData fills the text views and
 * shows or hides the optional rows together with their divider lines. For successful orders that
 * are not "yrd", it also builds clickable links. The contract link asks the presenter for the
 * contract. For "zw" and "xm" orders, the notice link opens WebForParameterActivity with a URL
 * built from the record.
 */
package com.lanbelio.guihua.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.OrderDetailsIPresenter;
import com.lanbelio.guihua.activitypresenter.OrderDetailsPresenter;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.GHIViewABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.bean.SaveRecordBean;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

@Presenter(OrderDetailsPresenter.class)
public class OrderDetailsActivity extends GHABActivity<OrderDetailsIPresenter> implements GHIViewABActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_buy_money_content)
    TextView tv_buy_money_content;
    @BindView(R.id.tv_order_status_content)
    TextView tv_order_status_content;
    @BindView(R.id.tv_estimated_earnings_content)
    TextView tv_estimated_earnings_content;
    @BindView(R.id.tv_voucher_benefits_content)
    TextView tv_voucher_benefits_content;
    @BindView(R.id.tv_transaction_hour_content)
    TextView tv_transaction_hour_content;
    @BindView(R.id.tv_confirmation_time_content)
    TextView tv_confirmation_time_content;
    @BindView(R.id.tv_expiration_date_content)
    TextView tv_expiration_date_content;
    @BindView(R.id.tv_payment_card_content)
    TextView tv_payment_card_content;
    @BindView(R.id.tv_transaction_number_content)
    TextView tv_transaction_number_content;
    @BindView(R.id.tv_estimated_earnings)
    TextView tv_estimated_earnings;
    @BindView(R.id.ll_transaction_hour)
    LinearLayout ll_transaction_hour;
    @BindView(R.id.v_line_transaction_hour)
    View v_line_transaction_hour;
    @BindView(R.id.ll_property_contract)
    LinearLayout ll_property_contract;
    @BindView(R.id.v_line_property_contract)
    View v_line_property_contract;
    @BindView(R.id.ll_natice_loan)
    LinearLayout llNaticeLoan;
    @BindView(R.id.tv_property_contract_content)
    TextView tv_property_contract_content;
    @BindView(R.id.ll_voucher_benefits)
    LinearLayout ll_voucher_benefits;
    @BindView(R.id.v_line_voucher_benefits)
    View v_line_voucher_benefits;

    @BindView(R.id.tv_paystate)
    TextView tvPaystate;
    @BindView(R.id.tv_paystate_content)
    TextView tvPaystateContent;
    @BindView(R.id.tv_return_content)
    TextView tvReturnContent;
    @BindView(R.id.tv_product_date_content)
    TextView tvProductDateContent;
    @BindView(R.id.tv_product_date_content_unit)
    TextView tvProductDateContentUnit;//产品期限 日/月
    @BindView(R.id.ll_welfare_activities)
    LinearLayout llWelfareActivities;//福利活动
    @BindView(R.id.tv_welfare_activities_content)
    TextView tvWelfareActivitiesContent;
    @BindView(R.id.v_line_welfare_activities)
    View vLineWelfareActivities;
    @BindView(R.id.tv_coupon_content)
    TextView tvCouponContnet;//福利加息券
    @BindView(R.id.tv_red_content)
    TextView tvRedContent;//福利红包
    @BindView(R.id.ll_red)
    LinearLayout llRed;//福利红包布局
    @BindView(R.id.v_line_red)
    View vLinRed;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;//福利加息券
    @BindView(R.id.v_line_coupon)
    View vLineCoupon;
    @BindView(R.id.card_legal)
    CardView cardLegal;
    @BindView(R.id.tv_natice_loan_content)
    TextView tvNaticeLoanContent;//通知借款人
    @BindView(R.id.tv_first_deductible_content)
    TextView tvFirstDeductibleContent;//首次购买抵用券
    @BindView(R.id.ll_first_deductible)
    LinearLayout llFirstDeductible;
    @BindView(R.id.v_first_deductible)
    View vFirstDeductible;
    /**
     * Set once in initData and read only by showData; if it is null, every view keeps its layout
     * state.
     */
    private SaveRecordBean saveRecordBean;
    /**
     * Intent extra key under which the caller puts the SaveRecordBean.
     */
    public static final String ORDERDETAILES = "orderdetails";

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_order_details;
    }

    @Override
    public void setActionbarTitle(Object title, int lineVisible) {
        super.setActionbarTitle(title, lineVisible);
        // title must be a String, otherwise this cast throws ClassCastException.
        tv_title.setText((String) title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setActionbarTitle(getResources().getString(R.string.gh_order_details), 0);
        saveRecordBean = (SaveRecordBean) getIntent().getSerializableExtra(ORDERDETAILES);
        // The record has to be read before showData, because showData reads only this field.
        showData();
    }

    private void showData() {
        if (saveRecordBean != null) {
            tvPaystateContent.setText("" + saveRecordBean.amount);
            tvReturnContent.setText("" + saveRecordBean.profit_annual_rate);
            // periodShow must not be null. Its value is shown as is, so a value of 3 with unit
            // "month" shows 3 followed by the month label.
            String periodShowValue = "" + saveRecordBean.periodShow.value;
            tvProductDateContent.setText(periodShowValue);
            /**
             * 产品期限
             */
            String periodShowUnit = saveRecordBean.periodShow.unit;
            // A String switch throws NullPointerException on a null unit. Any unit other than
            // "month" or "day" leaves the unit view untouched.
            switch (periodShowUnit) {
                case "month":
                    tvProductDateContentUnit.setText(GHHelper.getInstance().getString(R.string.gh_each_month));
                    break;
                case "day":
                    tvProductDateContentUnit.setText(GHHelper.getInstance().getString(R.string.gh_day));
                    break;
            }
            // The amount goes through DecimalNumberParse as text, and the yuan label is appended
            // after it.
            tv_buy_money_content.setText(
                    GHSDKStringUtils.DecimalNumberParse(
                            "" + saveRecordBean.amount) +
                            GHHelper.getInstance().getString(R.string.gh_yuan));
            tv_order_status_content.setText(saveRecordBean.status_text);
            tvPaystate.setText(saveRecordBean.status_text);
            /**
             * 已转出时预计收益称为实际收益
             */
            if (GHHelper.getInstance().getString(R.string.gh_transferred_out).equals(saveRecordBean.status_text)) {
                tv_estimated_earnings.setText(GHHelper.getInstance().getString(R.string.gh_actual_income));
            } else {
                tv_estimated_earnings.setText(GHHelper.getInstance().getString(R.string.gh_estimated_earnings));
            }
            /**
             * 预计收益
             */
            tv_estimated_earnings_content.setText(
                    GHSDKStringUtils.DecimalNumberParse(
                            "" + saveRecordBean.estimated_earnings) +
                            GHHelper.getInstance().getString(R.string.gh_yuan));
            /**
             * 福利优惠
             */
            if (saveRecordBean.voucher_benefits != null) {
                ll_voucher_benefits.setVisibility(View.VISIBLE);
                v_line_voucher_benefits.setVisibility(View.VISIBLE);
                String string = GHHelper.getInstance().getString(R.string.gh_voucher_benefits_format);
                // The voucher amount is formatted as text first and then inserted into the
                // localized format string.
                String money = String.format(string, GHSDKStringUtils.DecimalNumberParse("" + saveRecordBean.voucher_benefits));
                tv_voucher_benefits_content.setText(money);
            } else {
                ll_voucher_benefits.setVisibility(View.GONE);
                v_line_voucher_benefits.setVisibility(View.GONE);
                // The "none" text is set even though its row is hidden.
                tv_voucher_benefits_content.setText(GHHelper.getInstance().getString(R.string.gh_none));
            }
            /**
             * 交易时间	格式，yyyy-MM-dd
             */
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // created_at is parsed as ISO 8601 and printed as a date in the device's default time
            // zone, because no zone is set on the formatter.
            tv_transaction_hour_content.setText(simpleDateFormat.format(GHSDKStringUtils.getDateForISO8601(saveRecordBean.created_at)));
            /**
             * 计算收益时间
             */
            tv_confirmation_time_content.setText(saveRecordBean.confirmation_time);

            /**
             * 到期时间
             */
            tv_expiration_date_content.setText(saveRecordBean.expiration_date);
            /**
             * 支付卡号
             */
            tv_payment_card_content.setText(saveRecordBean.payment_card_name + saveRecordBean.payment_card_num);
            /**
             * 交易单号
             */
            tv_transaction_number_content.setText(saveRecordBean.transaction_number);

            /**
             * 福利活动优惠券 有就显示 没就不显示
             */
            if (saveRecordBean != null && saveRecordBean.display_coupon_benefit != null) {
                tvCouponContnet.setText(saveRecordBean.display_coupon_benefit);
                llCoupon.setVisibility(View.VISIBLE);
                vLineCoupon.setVisibility(View.VISIBLE);
            } else {
                llCoupon.setVisibility(View.GONE);
                vLineCoupon.setVisibility(View.GONE);
            }
            /**
             * 福利活动红包 有就显示 没就不显示
             */
            if (saveRecordBean != null && saveRecordBean.display_redpacket_amount != null) {
                tvRedContent.setText(saveRecordBean.display_redpacket_amount);
                llRed.setVisibility(View.VISIBLE);
                vLinRed.setVisibility(View.VISIBLE);
            } else {
                llRed.setVisibility(View.GONE);
                vLinRed.setVisibility(View.GONE);
            }
            /**
             * 首次购买抵用券 有就显示 没就不显示
             */
            if (saveRecordBean.new_comer_deduction != null && saveRecordBean.new_comer_deduction > 0) {
                llFirstDeductible.setVisibility(View.VISIBLE);
                tvFirstDeductibleContent.setText(saveRecordBean.new_comer_deduction_desc);
                vFirstDeductible.setVisibility(View.VISIBLE);
            } else {
                llFirstDeductible.setVisibility(View.GONE);
                vFirstDeductible.setVisibility(View.GONE);
            }
            /**
             * 非 yrd 订单且交易成功时显示合同
             */
            if ("yrd".equals(saveRecordBean.partner)) {
                cardLegal.setVisibility(View.GONE);
            } else {
                // Hidden first, so that only the success branch below can make it visible.
                cardLegal.setVisibility(View.GONE);
                // A String switch throws NullPointerException if status is null.
                switch (saveRecordBean.status) {
                    case "success":
                        cardLegal.setVisibility(View.VISIBLE);
                        tv_property_contract_content.setText(GHHelper.getInstance().getString(R.string.gh_click_view));
                        // The whole text, from index 0 to its length, becomes one clickable span.
                        if (tv_property_contract_content.getText().equals(
                                GHHelper.getInstance().getString(R.string.gh_click_view))) {
                            SpannableString spannable = new SpannableString(
                                    tv_property_contract_content.getText());
                            GHSDKStringUtils.setClickableTextView(tv_property_contract_content, spannable,
                                    0, tv_property_contract_content.getText().length(),
                                    new GHSDKStringUtils.MyClickSpan(new GHSDKStringUtils.OnTextViewClickLinstener() {
                                        @Override
                                        public void clickTextView() {
                                            // Tapping asks the presenter for this order's
                                            // contract, identified by partner and uid.
                                            getPresenter().getContract(saveRecordBean.partner,saveRecordBean.uid);
                                        }

                                        @Override
                                        public void setStyle(TextPaint ds) {
                                            // The link is drawn in the GHSDK1975D1 color without
                                            // an underline.
                                            ds.setColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK1975D1));
                                            ds.setUnderlineText(false);
                                        }
                                    }));
                        }
                        /**
                         * 只有 zw、xm 订单显示通知借款人
                         */
                        if ("zw".equals(saveRecordBean.partner)
                                || "xm".equals(saveRecordBean.partner)) {
                            llNaticeLoan.setVisibility(View.VISIBLE);
                            v_line_property_contract.setVisibility(View.VISIBLE);
                            tvNaticeLoanContent.setText(GHHelper.getInstance().getString(R.string.gh_click_view));
                            if (tvNaticeLoanContent.getText().equals(
                                    GHHelper.getInstance().getString(R.string.gh_click_view))) {
                                SpannableString spannable = new SpannableString(
                                        tvNaticeLoanContent.getText());
                                GHSDKStringUtils.setClickableTextView(tvNaticeLoanContent, spannable,
                                        0, tvNaticeLoanContent.getText().length(),
                                        new GHSDKStringUtils.MyClickSpan(new GHSDKStringUtils.OnTextViewClickLinstener() {
                                            @Override
                                            public void clickTextView() {
                                                Bundle bundle = new Bundle();
                                                bundle.putString(WebForParameterActivity.TITLE, getString(R.string.gh_notice_loan));
                                                // The query is appended to the base string. For
                                                // example, asset_id 42 and partner "zw" give the
                                                // base followed by "?asset_id=42&partner=zw".
                                                bundle.putString(WebForParameterActivity.URL,
                                                        GHSDKGlobalVariable.getInstance().getNoticeLoanStr()
                                                                + "?asset_id=" + saveRecordBean.asset_id + "&partner=" + saveRecordBean.partner
                                                );
                                                intent2Activity(WebForParameterActivity.class, bundle);
                                            }

                                            @Override
                                            public void setStyle(TextPaint ds) {
                                                ds.setColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK1975D1));
                                                ds.setUnderlineText(false);
                                            }
                                        }));
                            }
                        } else {
                            // Other partners hide both the notice row and the property-contract
                            // divider.
                            llNaticeLoan.setVisibility(View.GONE);
                            v_line_property_contract.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        cardLegal.setVisibility(View.GONE);
                        break;
                }

            }
            /**
             * 福利活动
             */
            if (StringUtils.isNotEmpty(saveRecordBean.activity_type)) {
                llWelfareActivities.setVisibility(View.VISIBLE);
                vLineWelfareActivities.setVisibility(View.VISIBLE);
                tvWelfareActivitiesContent.setText(saveRecordBean.activity_type);
            } else {
                llWelfareActivities.setVisibility(View.GONE);
                vLineWelfareActivities.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.tv_left)
    public void finish(View view) {
        // The binding class sends taps on tv_left here.
        activityFinish();
    }
}
