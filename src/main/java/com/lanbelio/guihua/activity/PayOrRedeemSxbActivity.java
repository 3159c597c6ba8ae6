/*
 * Screen for buying into, or withdrawing from, a wallet product. Open it with
 * `startPaySxbActivity`, which parks a PayOrRedeemSxbImpl in the GHSDKGlobalVariable map and
 * passes only the map key through the Intent. `initData` reads the impl back, gives it to the
 * presenter, builds the optional coupon, title and extra rows it supplies, and sets up buy or
 * withdraw mode depending on `isBuy`. The presenter then fills the screen through the PaySxbIView
 * setters (bank, limits, fees, coupons, expected return, button state). User actions (typing an
 * amount, the next button, bank, coupon, help, back) are forwarded to the presenter or the impl.
 * `onDestroy` removes the map entry unless the activity is only being recreated.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.PaySxbIPresenter;
import com.lanbelio.guihua.activityiview.PaySxbIView;
import com.lanbelio.guihua.activitypresenter.PaySxbPresenter;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragment.ConfirmCancelDialogFragment;
import com.lanbelio.guihua.impl.PayOrRedeemSxbImpl;
import com.lanbelio.guihua.utils.GHSDKAppUtils;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 申购和转出Activity
 */

@Presenter(PaySxbPresenter.class)
public class PayOrRedeemSxbActivity extends GHABActivity<PaySxbIPresenter> implements TextWatcher, PaySxbIView,
        ConfirmCancelDialogFragment.ConfirmCancelCallBack {

    /**
     * Tag value that marks a view from `getAddShowItem` as the coupon row; such a view is wrapped
     * in a tappable row that opens coupon selection, and the `rlCoupon` area is hidden.
     */
    public static final String COUPONTAG = "couponTag";

    @Override
    public int layoutId() {
        return R.layout.gh_activity_pay_sxb;
    }

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    /**
     * The view fields below are read by `initData`, `initBuy`/`initMove` and the view callbacks,
     * so they must be assigned before `initData` runs.
     */
    TextView tvTitle;
    EditText etBuyMoney;
    TextView tvBuyMoney;
    RelativeLayout rlWithdraw;
    TextView tvWithdraw;
    TextView tvWithdrawContent;
    TextView tvWithdrawLimit;
    TextView tvOne;
    TextView tvOneContent;
    TextView tvTwo;
    TextView tvTwoContent;
    LinearLayout llThree;
    TextView tvThree;
    LinearLayout llFour;
    TextView tvFourContent;
    TextView tvThreeContent;
    TextView tvPayBank;
    RelativeLayout llSelectBank;
    TextView tvPayBankContent;
    TextView tvPayBankLimitContent;
    TextView tvGoNext;
    TextView tvSaleAgreement;
    ImageView ivBankLogo;
    TextView tvAddBank;
    RelativeLayout rlCoupon;
    TextView tvCouponContent;
    TextView tvRight;
    LinearLayout llTitleContent;
    CardView cvPayContentAdditional;
    LinearLayout llPayContentAdditional;
    LinearLayout llOne;
    LinearLayout llTwo;
    View vLineWithdrawMoney;
    RelativeLayout rlBuyMoney;

    /**
     * Source of the product bean, the extra rows and the mode. `right`, `setWithdrawRuleUrl` and
     * `setCouponStr` use it without a null check, so they rely on `initData` having found it.
     */
    private PayOrRedeemSxbImpl payOrRedeemSxbImpl;
    /**
     * Created on the first back press and reused on later ones.
     */
    private ConfirmCancelDialogFragment confirmCancelDialogFragment;
    public static final String PAYORREDEEMSXBTAG = "payOrRedeemSxbTag";
    /**
     * Key of this screen's impl in GHSDKGlobalVariable's map; it is read from the Intent and used
     * again in `onDestroy` to remove the entry.
     */
    private String linkMapkey;

    @Override
    public void setActionbarTitle(Object title, int titleColorResoulce) {
        super.setActionbarTitle(title, titleColorResoulce);
        // The cast requires a String title; `initBuy` and `initMove` pass `getString` results.
        String showTitle = (String) title;
        tvTitle.setText(showTitle);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tvRight.setText(GHHelper.getInstance().getString(R.string.gh_help));
        // `startPaySxbActivity` stores the key under PAYORREDEEMSXBTAG.
        linkMapkey = getIntent().getStringExtra(PAYORREDEEMSXBTAG);
        payOrRedeemSxbImpl = (PayOrRedeemSxbImpl) GHSDKGlobalVariable.getInstance().getBaseImplForKey(linkMapkey);
        // If the map has no entry for the key, or the entry has no product bean, only a toast is
        // shown. No amount listener or mode is set up, though the soft-input setting at the end
        // still runs.
        if (payOrRedeemSxbImpl == null || payOrRedeemSxbImpl.getWalletProductBean() == null) {
            GHToast.show("数据错误,请联系我们");
        } else {
            getPresenter().initProduct(payOrRedeemSxbImpl);
            // The help URL decides tvRight's visibility here; a non-empty `getRightText` below can
            // still make it visible with no help URL.
            if (StringUtils.isNotEmpty(payOrRedeemSxbImpl.getHelpUrl())) {
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            // From here on, each edit of the amount reaches the presenter's `changeExpectedReturn`
            // through `afterTextChanged`.
            etBuyMoney.addTextChangedListener(this);
            tvSaleAgreement.setText("");
            //优惠券
            if (payOrRedeemSxbImpl.isShowCoupon()) {
                rlCoupon.setVisibility(View.VISIBLE);
                // A custom coupon view from the impl replaces `rlCoupon`'s children; a null result
                // keeps the layout's own content.
                View view = payOrRedeemSxbImpl.getSelectCoupon(PayOrRedeemSxbActivity.this);
                if (view != null) {
                    rlCoupon.removeAllViews();
                    rlCoupon.addView(view);
                }
            } else {
                rlCoupon.setVisibility(View.GONE);
            }
            ArrayList<View> addShowTitleItems = payOrRedeemSxbImpl.getAddShowTitleItem(PayOrRedeemSxbActivity.this);
            if (addShowTitleItems != null && addShowTitleItems.size() > 0) {
                llTitleContent.setVisibility(View.VISIBLE);
                llTitleContent.removeAllViews();
                // Title items are added in list order after clearing, so calling `initData` again
                // does not duplicate them.
                for (View view : addShowTitleItems) {
                    llTitleContent.addView(view);
                }
            } else {
                llTitleContent.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(payOrRedeemSxbImpl.getRightText())) {
                tvRight.setVisibility(View.VISIBLE);
                // Set after the help-URL check, so a non-empty right text overrides both the
                // visibility and the default "help" label set at the top of `initData`.
                tvRight.setText(payOrRedeemSxbImpl.getRightText());
            }
            ArrayList<View> addShowItems = payOrRedeemSxbImpl.getAddShowItem(PayOrRedeemSxbActivity.this);
            if (addShowItems != null && addShowItems.size() > 0) {
                cvPayContentAdditional.setVisibility(View.VISIBLE);
                if (addShowItems != null && addShowItems.size() > 0) {
                    for (View view : addShowItems) {
                        // Tags must be null or a String for this cast. A COUPONTAG view hides
                        // `rlCoupon` and is put inside an inflated `gh_include_item` row, whose
                        // root must be a RelativeLayout; tapping that row calls `selectCoupon`.
                        // Other views are appended unchanged.
                        if (COUPONTAG.equals((String) view.getTag())) {
                            rlCoupon.setVisibility(View.GONE);
                            View addView = View.inflate(PayOrRedeemSxbActivity.this, R.layout.gh_include_item, null);
                            RelativeLayout relativeLayout = (RelativeLayout) addView;
                            relativeLayout.addView(view);
                            addView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPresenter().selectCoupon();
                                }
                            });
                            llPayContentAdditional.addView(addView);
                        } else {
                            llPayContentAdditional.addView(view);
                        }
                    }
                }
            } else {
                cvPayContentAdditional.setVisibility(View.GONE);
            }
            // Buy mode loads coupons and bank cards; withdraw mode asks the presenter for redeem
            // data, which comes back through `setwithdraw` and the related setters.
            if (payOrRedeemSxbImpl.isBuy()) {
                initBuy();
            } else {
                initMove();
            }
        }
        // Keeps the keyboard hidden when the screen opens even though it contains the amount
        // field; this runs on both the error and the normal path.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Only the key returned by `setBaseImplToLinkMap` travels in the Intent, not the impl itself.
     * It is stored with `putSerializable`, which works because a String is Serializable, and
     * `initData` reads it back with `getStringExtra`.
     */
    public static void startPaySxbActivity(Context context, PayOrRedeemSxbImpl payOrRedeemSxbImpl) {
        String mapKey = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(payOrRedeemSxbImpl);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYORREDEEMSXBTAG, mapKey);
        Intent intent = new Intent();
        intent.setClass(context, PayOrRedeemSxbActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the activity with the same Intent, so the entry is kept
        // for the new instance's `initData`; a real exit removes it.
        if (!isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
        }
    }

    /**
     * Withdraw mode relabels the shared rows, shows the fee row and its divider, and hides row
     * three; the amount hint is filled later by `setwithdraw`.
     */
    private void initMove() {
        setActionbarTitle(getString(R.string.gh_withdraw), 0);
        tvBuyMoney.setText(getString(R.string.gh_withdraw_money));
        rlWithdraw.setVisibility(View.VISIBLE);
        vLineWithdrawMoney.setVisibility(View.VISIBLE);
        llThree.setVisibility(View.GONE);
        tvOne.setText(getString(R.string.gh_expected_expiration_time));
        tvOneContent.setText(getString(R.string.gh_expected_income_time_content));
        tvTwo.setText(getString(R.string.gh_today_move_time));
        tvPayBank.setText(getString(R.string.gh_pay_bank_callback));
        tvGoNext.setText(getString(R.string.gh_withdraw));
        getPresenter().getPreRedeem();
    }

    /**
     * Buy mode. The `+ ""` turns `min_amount` into text for the `gh_product_money_limit` format; a
     * `min_amount` of 100 fills it with "100". Row three starts at "0.00元" until
     * `setExpectedReturn` replaces it.
     */
    private void initBuy() {
        setActionbarTitle(getString(R.string.gh_pay), 0);
        tvBuyMoney.setText(getString(R.string.gh_pay_money));
        etBuyMoney.setHint(String.format(getString(R.string.gh_product_money_limit),
                payOrRedeemSxbImpl.getWalletProductBean().min_amount + ""));
        rlWithdraw.setVisibility(View.GONE);
        vLineWithdrawMoney.setVisibility(View.GONE);
        tvOne.setText(getString(R.string.gh_interest_bearing_time));
        tvTwo.setText(getString(R.string.gh_may_hold));
        tvThree.setText(getString(R.string.gh_frist_day_income));
        tvOneContent.setText(payOrRedeemSxbImpl.getWalletProductBean().start_date);
        tvTwoContent.setText(payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount + "元");
        tvThreeContent.setText("0.00元");
        tvGoNext.setText(getString(R.string.gh_buy));
        getPresenter().getOrderCoupon();
        getPresenter().getBanksCardList();
    }

    @Override
    public String getPurchaseAmount() {
        return etBuyMoney.getText().toString();
    }

    @Override
    public void setPurchaseAmount(String purchaseAmountContent) {
        // Setting the text also fires `afterTextChanged`, so the presenter recomputes for the new
        // amount. The cursor is then moved to the end of the new text.
        etBuyMoney.setText(purchaseAmountContent);
        Editable etable = etBuyMoney.getText();
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void setPurchaseAmountHint(String purchaseAmountHint) {
        etBuyMoney.setHint(purchaseAmountHint);
    }

    @Override
    public void setBank(String bank) {
        tvPayBankContent.setText(bank);
    }

    @Override
    public void setBankLimit(String bankLimit) {
        tvPayBankLimitContent.setText(bankLimit);
    }

    @Override
    public void setExpectedReturn(String expectedReturn) {
        tvThreeContent.setText(expectedReturn);
    }

    @Override
    public void changGoBuyClickable(boolean goBuyClickable) {
        // The clickable flag and the background change together; the gray shape shows the button's
        // disabled state.
        tvGoNext.setClickable(goBuyClickable);
        if (goBuyClickable) {
            tvGoNext.setBackgroundResource(R.drawable.gh_selector_btn_yellow);
        } else {
            tvGoNext.setBackgroundResource(R.drawable.gh_shape_btn_gray_normal);
        }
    }

    @Override
    public void isShowBankDefault(boolean isShowBankDefault, boolean goBank) {
        // True shows the placeholder (logo plus a prompt) and hides the three bank detail views;
        // `goBank` chooses the "select bank" prompt over "add bank". False shows the details and
        // hides the placeholder.
        if (isShowBankDefault) {
            ivBankLogo.setVisibility(View.VISIBLE);
            tvAddBank.setVisibility(View.VISIBLE);
            tvPayBank.setVisibility(View.GONE);
            tvPayBankContent.setVisibility(View.GONE);
            tvPayBankLimitContent.setVisibility(View.GONE);
            if (goBank) {
                tvAddBank.setText(getString(R.string.gh_select_bank));
            } else {
                tvAddBank.setText(getString(R.string.gh_add_bank));
            }
        } else {
            ivBankLogo.setVisibility(View.GONE);
            tvAddBank.setVisibility(View.GONE);
            tvPayBank.setVisibility(View.VISIBLE);
            tvPayBankContent.setVisibility(View.VISIBLE);
            tvPayBankLimitContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isShowClickableBank(boolean isShowClickableBank) {
        // Changes only the icon and prompt colour, not whether the bank row responds to taps.
        if (isShowClickableBank) {
            ivBankLogo.setImageResource(R.drawable.gh_card_start);
            tvAddBank.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKF5A623));
        } else {
            ivBankLogo.setImageResource(R.drawable.gh_card_normal);
            tvAddBank.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK9B9B9B));
        }
    }

    @Override
    public void setGoNextText(String content) {
        tvGoNext.setText(content);
    }

    @Override
    public void setwithdraw(String serviceFee, String serviceFeeDesc, String remainingToday, String minRedeemAmount) {
        // `minRedeemAmount` goes into the amount hint, and `remainingToday` fills row two with a
        // yuan suffix. `serviceFee` gets the suffix here, while `setWithdrawaFlee` later writes
        // its text without one.
        etBuyMoney.setHint(String.format(getString(R.string.gh_less__money), minRedeemAmount));
        tvWithdrawContent.setText(serviceFee + getString(R.string.gh_yuan));
        tvWithdrawLimit.setText(serviceFeeDesc);
        tvTwoContent.setText(remainingToday + getString(R.string.gh_yuan));
    }

    @Override
    public void setBanknIformation(String bankInfo) {
        // Same visibility as `isShowBankDefault(false)`, except that the limit text is left as it
        // was.
        ivBankLogo.setVisibility(View.GONE);
        tvAddBank.setVisibility(View.GONE);
        tvPayBank.setVisibility(View.VISIBLE);
        tvPayBankContent.setVisibility(View.VISIBLE);
        tvPayBankContent.setText(bankInfo);
    }

    @Override
    public void setWithdrawRuleUrl(String url) {
        // Written onto the product bean so that the link handler reads the URL current at tap
        // time, not at setup.
        payOrRedeemSxbImpl.getWalletProductBean().withdraw_rule = url;
        tvSaleAgreement.setText(getString(R.string.gh_withdraw_rule_url));
        // Only the last four characters become the link; a text of four characters or fewer stays
        // plain. With a 10-character text, the span covers 6 to 10.
        if (tvSaleAgreement.getText().length() > 4) {
            SpannableString ss = new SpannableString(tvSaleAgreement.getText());
            GHSDKStringUtils.setClickableTextView(tvSaleAgreement, ss,
                    tvSaleAgreement.getText().length() - 4,
                    tvSaleAgreement.getText().length(), new GHSDKStringUtils.MyClickSpan(
                            new GHSDKStringUtils.OnTextViewClickLinstener() {
                                @Override
                                public void clickTextView() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(WebForParameterActivity.URL, payOrRedeemSxbImpl
                                            .getWalletProductBean().withdraw_rule);
                                    bundle.putString(
                                            WebForParameterActivity.TITLE,
                                            GHHelper.getInstance().getString(R.string.gh_withdraw_rule));
                                    intent2Activity(WebForParameterActivity.class, bundle);
                                }

                                @Override
                                public void setStyle(TextPaint ds) {
                                    ds.setColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK1975D1));
                                    ds.setUnderlineText(false);
                                }
                            }));
        }
    }

    @Override
    public void setWithdrawaFlee(String str) {
        tvWithdrawContent.setText(str);
    }

    @Override
    public void setCouponStr(String str) {
        boolean clickable = false;
        // Matching the `gh_no_can_coupon` text is how the "no usable coupon" case is detected;
        // that case also passes `clickable` as false to the impl.
        if (GHHelper.getInstance().getString(R.string.gh_no_can_coupon).equals(str)) {
            rlCoupon.setClickable(false);
        } else {
            clickable = true;
            rlCoupon.setClickable(true);
        }
        tvCouponContent.setText(str);
        // The impl receives the presenter's default coupon, the label and clickability, so that a
        // coupon view it supplied can mirror them.
        payOrRedeemSxbImpl.setSelectCouponStr(getPresenter().getCouponDefault(), str, clickable);
    }

    @Override
    public void setCouponClickableRed(boolean clickable) {
        rlCoupon.setClickable(clickable);
        if (clickable) {
            tvCouponContent.setTextColor(getResources().getColor(R.color.GHSDK6A6A6A));
        } else {
            tvCouponContent.setTextColor(getResources().getColor(R.color.GHSDKEBEBEB));
        }
    }

    @Override
    public void showCouponAdd(String couponAdd) {
        // A null or empty value hides row four; the text is set either way.
        llFour.setVisibility(StringUtils.isNotEmpty(couponAdd) ? View.VISIBLE : View.GONE);
        tvFourContent.setText(couponAdd);
    }

    public void finish(View view) {
        // Built once with mode-specific content. A null impl falls back to the buy text; the
        // strings come from GHSDKGlobalVariable's string map.
        if (confirmCancelDialogFragment == null) {
            String titleCancel = GHHelper.getInstance().getString(R.string.gh_is_confirm_buy);
            String titleConfirm = GHHelper.getInstance().getString(R.string.gh_is_cancle_buy);
            String content = (payOrRedeemSxbImpl != null && !payOrRedeemSxbImpl.isBuy()) ?
                    GHSDKGlobalVariable.getInstance().getStringMap().get("movesxbexit") :
                    GHSDKGlobalVariable.getInstance().getStringMap().get("buysxbexit");
            confirmCancelDialogFragment = ConfirmCancelDialogFragment.newInstance(titleConfirm, titleCancel, content,
                    this);
        }
        confirmCancelDialogFragment.show(getFManager(), "");
    }

    @Override
    public void comfirm() {
        // Confirm leaves the screen; `cancle` does nothing, so the user stays.
        activityFinish();
    }

    @Override
    public void cancle() {

    }

    public void goBuy(View view) {
        getPresenter().goBuy(etBuyMoney.getText().toString());
    }

    public void selectBank(View view) {
        getPresenter().selectBank();
    }

    public void right(View view) {
        // The help page opens only when a URL exists, but the impl's `rightClickListener` runs in
        // both cases.
        if (StringUtils.isNotEmpty(payOrRedeemSxbImpl.getHelpUrl())) {
            GHSDKAppUtils.goWebForParameter(payOrRedeemSxbImpl.getHelpUrl());
        }
        payOrRedeemSxbImpl.rightClickListener(view);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the whole field, not `s`, and runs on every change, including those made by
        // `setPurchaseAmount`.
        getPresenter().changeExpectedReturn(etBuyMoney.getText().toString());
    }

    public void chooseCoupon(View view) {
        getPresenter().selectCoupon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is handled. Its Intent must be non-null and carry a MyCouponBeanApp
        // under "coupontag"; the presenter gets that coupon together with the current amount.
        if (resultCode == 3) {
            MyCouponBeanApp couponBeanApp = (MyCouponBeanApp) data.getSerializableExtra("coupontag");
            getPresenter().setCouponDefault(couponBeanApp, etBuyMoney.getText().toString());
        }
    }
}
